/*
 * Lets the user pick a pickup point on a Baidu map and returns it through EventBus. A device fix,
 * a map drag, a tapped list row or a Result event each pass a point to searchButtonProcess. Its
 * reverse geocode lands in onGetReverseGeoCodeResult, which recentres the map, stores the
 * province, city, area and "lat,lng" text, and rebuilds the list with the geocoded point as row 0
 * and nearby POIs after it. Row 0 takes its name from whatever mAddressDetail holds when the
 * result arrives, so each caller sets or clears it before searching. The right header button posts
 * the stored values as an AddressEvent and finishes.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.AddressEvent;
import com.jalbetia.chengxiaoer.bean.Result;
import com.jalbetia.chengxiaoer.utils.BaiduMapUtils;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    private MapView baiduMapView;
    private BaiduMap mBaiduMap;
    private GeoCoder mGeoCoderSearch;
    private LinearLayout goToSearchLin;
    private ImageView mCurrentLocationIv;
    private ListView mPolistView;
    /**
     * mCurrentLat is the device fix and is set only when location succeeds; mLatLng is the latest
     * point from the fix, a map drag or a Result event, so the two differ once the user moves the
     * map.
     */
    private LatLng mCurrentLat,mLatLng;
    private CommonAdapter mAdapter;
    private BaiduMapUtils baiduMapUtils;
    private List<PoiInfo> poiInfoList;
    private List<AddressItem> addressList;
    /**
     * Keeps the location-failure toast to a single showing per screen.
     */
    private boolean isShowFail=false;
    /**
     * These are filled by each successful reverse geocode and sent unchanged in the AddressEvent;
     * they stay empty if the done button is pressed before any result has arrived.
     */
    private String mProvince="";
    private String mCity="";
    private String mArea="";
    /**
     * The place name shown in row 0 of the next result and sent as the event's detail; it is empty
     * when the point came from a drag or from the return-to-current button.
     */
    private String mAddressDetail="";
    private String mLatData="";
    @Override
    protected int inflateContentView() {
        return R.layout.activity_address;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("取件位置");
        getTvRight().setText("完成");
        if(!EventBus.getDefault().isRegistered(AddressActivity.this)) {
            EventBus.getDefault().register(AddressActivity.this);
        }
        baiduMapView= (MapView) findViewById(R.id.baidumap);
        //隐藏默认的放大缩小按钮缩放图
        baiduMapView.showZoomControls(false);
        mBaiduMap = baiduMapView.getMap();
        // Starts at zoom level 17; later recentring through newLatLng moves only the centre, so
        // this zoom is kept.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom( 17).build()));
        mPolistView=(ListView)findViewById(R.id.list_poi);
        mCurrentLocationIv=(ImageView)findViewById(R.id.iv_return_to_current);
        goToSearchLin=(LinearLayout)findViewById(R.id.lin_search);
    }

    @Override
    protected void initValue() {
        // BaiduMapUtils reports back through mHandler: what 41 on a fix, 42 on a failure, as
        // handled below.
        baiduMapUtils=new BaiduMapUtils(this,mHandler);
        baiduMapUtils.startLocation();
        initAdapter();
    }

    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                //定位成功
                case 41:
                    ToastUtil.showToast(AddressActivity.this,"定位成功");
                    // Both fields take the fix here; mCurrentLat is what the return-to-current
                    // button and the search page rely on.
                    mLatLng=new LatLng(baiduMapUtils.getLocationDataAll().getLatitude(),baiduMapUtils.getLocationDataAll().getLongitude());
                    mCurrentLat=mLatLng;
                    searchButtonProcess(mLatLng);
                    // Location stops after the first fix, so later fixes never move the map. A
                    // failure (case 42) leaves location running until the screen is destroyed.
                    baiduMapUtils.stopLocation();
                    break;
                //定位失败
                case 42:
                    if (isShowFail==false){
                        ToastUtil.showToast(AddressActivity.this,"定位失败");
                        isShowFail=true;
                    }
                    break;
            }
        }
    };
    @Override
    protected void initEvent() {
        getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are sent as they stand, so a reverse geocode still in flight is not
                // waited for.
                AddressEvent event=new AddressEvent();
                event.setmAddressDetail(mAddressDetail);
                event.setmArea(mArea);
                event.setmCity(mCity);
                event.setmLatData(mLatData);
                event.setmProvince(mProvince);
                EventBus.getDefault().post(event);
                // The result carries no Intent; the chosen address travels only in the posted
                // event.
                setResult(RESULT_OK);
                finish();
            }
        });
        goToSearchLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AddressActivity.this,SearchAddressActivity.class);
                // Prefers the device fix, then the last chosen point, and sends empty strings when
                // there is neither. mCurrentLat is null only before a fix, when mLatLng is set
                // only if a drag or a Result event has happened.
                if (mCurrentLat==null){
                    if (mLatLng==null){
                        intent.putExtra("Lat","");
                        intent.putExtra("Lng","");
                    }
                    else {
                        intent.putExtra("Lat",String.valueOf(mLatLng.latitude));
                        intent.putExtra("Lng",String.valueOf(mLatLng.longitude));
                    }
                }
                else {
                    intent.putExtra("Lat",String.valueOf(mCurrentLat.latitude));
                    intent.putExtra("Lng",String.valueOf(mCurrentLat.longitude));
                }

                startActivity(intent);
            }
        });
        mCurrentLocationIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a fix has arrived; clearing the name makes row 0 show the
                // plain address of the fix.
                if (mCurrentLat!=null){
                    mAddressDetail="";
                    searchButtonProcess(mCurrentLat);
                }
            }
        });
        // searchButtonProcess uses this geocoder, so it needs initEvent to have run before any
        // search.
        mGeoCoderSearch=GeoCoder.newInstance();
        mGeoCoderSearch.setOnGetGeoCodeResultListener(this);
        mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng latLng) {

            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Runs once a drag or zoom ends, and after setMapStatus centres the map on the point
                // just geocoded, which is skipped so a chosen place keeps its name. A new centre
                // is reverse-geocoded with no name, so row 0 shows only the address.
                if ((mapStatus.target.latitude+","+mapStatus.target.longitude).equals(mLatData)) return;
                mLatLng=mapStatus.target;
                mAddressDetail="";
                searchButtonProcess(mLatLng);
            }
        });
    }

    @Override
    protected void onPause() {
        baiduMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        baiduMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Tears down the map, geocoder and location client, then drops the EventBus subscription
        // made in initView.
        baiduMapView.onDestroy();
        mGeoCoderSearch.destroy();
        baiduMapUtils.stopLocation();
        super.onDestroy();
        EventBus.getDefault().unregister(AddressActivity.this);
    }

    private void initAdapter(){
        mAdapter=new CommonAdapter<AddressItem>(this,R.layout.address_list_item) {
            @Override
            public void convert(ViewHolder helper, final AddressItem item) {
                // Row 0 is the geocoded point itself and shows the check icon. With no name, its
                // address moves to the title line and the detail line is hidden; otherwise the
                // name sits above the address.
                if (helper.getPosition()==0){
                    helper.getView(R.id.iv_select_address).setVisibility(View.VISIBLE);
                    if (StringUtil.isEmptyOrNull(item.getAddressName())){
                        helper.setText(R.id.tv_address_name,item.getAddressDetail());
                        helper.getView(R.id.tv_address_detail).setVisibility(View.GONE);
                    }
                    else {
                        helper.getView(R.id.tv_address_detail).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_address_name,item.getAddressName());
                        helper.setText(R.id.tv_address_detail,item.getAddressDetail());
                    }
                }
                else {
                    // POI rows always show their name and hide the detail line when the POI has no
                    // address.
                    helper.getView(R.id.iv_select_address).setVisibility(View.GONE);
                    helper.setText(R.id.tv_address_name,item.getAddressName());
                    if (StringUtil.isEmptyOrNull(item.getAddressDetail())){
                        helper.getView(R.id.tv_address_detail).setVisibility(View.GONE);
                    }
                    else {
                        helper.getView(R.id.tv_address_detail).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_address_detail,item.getAddressDetail());
                    }
                }
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping any row, row 0 included, adopts its name and reverse-geocodes
                        // its point, so the reply rebuilds the list with that place as row 0;
                        // scrolling to the top brings it into view.
                        mPolistView.smoothScrollToPosition(0);
                        mAddressDetail=item.getAddressName();
                        AddressActivity.this.searchButtonProcess(item.getLatLng());
                    }
                });
            }
        };
        mPolistView.setAdapter(mAdapter);
    }

    /**
     * The answer arrives asynchronously in onGetReverseGeoCodeResult; this method itself changes
     * no state.
     */
    public void searchButtonProcess(LatLng position) {
        mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(position));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        if (geoCodeResult == null
                || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        // A forward-geocode hit recentres the map and is then reverse-geocoded, so the list and
        // stored fields are filled the same way as for any other point.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(geoCodeResult.getLocation()));
        searchButtonProcess(geoCodeResult.getLocation());
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On a failed lookup the stored fields and the list keep their previous values.
        if (reverseGeoCodeResult==null||reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR)
        {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(reverseGeoCodeResult.getLocation()));
        mProvince=reverseGeoCodeResult.getAddressDetail().province;
        mCity=reverseGeoCodeResult.getAddressDetail().city;
        // District and street are joined with no separator, e.g. district "A" and street "B" give
        // "AB".
        mArea=reverseGeoCodeResult.getAddressDetail().district+reverseGeoCodeResult.getAddressDetail().street;
        // Built with String.valueOf as "lat,lng", the same text onMapStatusChangeFinish builds
        // from the map centre to recognise this point.
        mLatData=String.valueOf(reverseGeoCodeResult.getLocation().latitude)+","+String.valueOf(reverseGeoCodeResult.getLocation().longitude);
        poiInfoList=reverseGeoCodeResult.getPoiList();
        addressList=new ArrayList<>();
        AddressItem itemfirst=new AddressItem();
        itemfirst.setLatLng(reverseGeoCodeResult.getLocation());
        // Row 0's detail is the full address followed by the street in parentheses, e.g. address
        // "B 5" and street "B" give "B 5(B)".
        itemfirst.setAddressDetail(reverseGeoCodeResult.getAddress()+"("+reverseGeoCodeResult.getAddressDetail().street+")");
        itemfirst.setAddressName(mAddressDetail);
        addressList.add(0,itemfirst);
        // POIs keep the order the search returned them in and take rows 1 to n; with no POI list
        // only row 0 is shown.
        if (poiInfoList!=null)
        {
            for (int i=0;i<poiInfoList.size();i++)
            {
                AddressItem item=new AddressItem();
                item.setAddressDetail(poiInfoList.get(i).address);
                item.setAddressName(poiInfoList.get(i).name);
                item.setLatLng(poiInfoList.get(i).location);
                addressList.add(i+1,item);
            }
        }
        mAdapter.setDatas(addressList);
        mAdapter.notifyDataSetChanged();

    }

    public void onEventMainThread(Result event){
        // A Result delivered by EventBus on the main thread supplies both the name for row 0 and
        // the point to geocode.
        mAddressDetail=event.getName();
        mLatLng=new LatLng(event.getLocation().getLat(),event.getLocation().getLng());
        searchButtonProcess(mLatLng);
    }

    /**
     * One list row: a display name, an address line and the point that is reverse-geocoded when
     * the row is tapped.
     */
    private class AddressItem{
        private String addressName;
        private String addressDetail;
        private LatLng latLng;

        public String getAddressDetail() {
            return addressDetail;
        }

        public void setAddressDetail(String addressDetail) {
            this.addressDetail = addressDetail;
        }

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }
    }
}
