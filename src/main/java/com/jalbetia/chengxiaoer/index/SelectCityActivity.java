/*
 * Shows a city picker: the located current city, four hot-city labels, and an alphabetical list of
 * service cities with a letter SideBar. initValue starts location through baiduMapUtils, whose
 * results arrive as messages on mHandler, and requests the service-area list. The response becomes
 * SelectCityEvent entries and a set of distinct upper-case py letters, both sorted with
 * Pinyin_Comparator, before the adapter and SideBar are built. Tapping a list row, or a current or
 * hot city whose name is found in citylist, posts that event on EventBus and finishes. A name not
 * found opens SearchCityActivity in its no-service mode. The page also subscribes to
 * SelectCityEvent, so it closes when SearchCityActivity posts a choice.
 */
package com.jalbetia.chengxiaoer.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.GetServiceAreaBean;
import com.jalbetia.chengxiaoer.bean.SelectCityEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.index.adapter.ListViewAdp;
import com.jalbetia.chengxiaoer.utils.BaiduMapUtils;
import com.jalbetia.chengxiaoer.utils.Pinyin_Comparator;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.view.SideBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：选择城市页面
 */
public class SelectCityActivity extends BaseActivity implements View.OnClickListener {

    private BaiduMapUtils baiduMapUtils;
    /**
     * Set only when location succeeds; it holds the name later matched against citylist.
     */
    private String currentCity = "";
    private TextView tvLocating;
    private TextView mCurrentCity;
    private TextView mReload;
    private TextView hotCity1, hotCity2, hotCity3, hotCity4;
    private TextView dialog;//字母提示框
    private ListView mCityListView;
    private ListViewAdp mAdapter;
    private SideBar mSlideBar;
    private LinearLayout linSearch;

    private List<GetServiceAreaBean.ServerArea> citidata = new ArrayList<>();
    /**
     * Filled by setData and searched by searchForCityId. Until the response arrives it is empty,
     * so tapping the current or a hot city opens the search page in no-service mode.
     */
    List<SelectCityEvent> citylist = new ArrayList<>();
    /**
     * Holds each upper-cased py value once, feeding the SideBar letters.
     */
    private List<String> mLetterList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int inflateContentView() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("选择城市");
        getBackView().setVisibility(View.GONE);
        getCancelView().setVisibility(View.VISIBLE);

        getTvRight().setVisibility(View.GONE);
        // Registered here so SearchCityActivity's event can close this page. The check keeps one
        // instance from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        linSearch = (LinearLayout) findViewById(R.id.lin_search);
        tvLocating = (TextView) findViewById(R.id.tv_loacating);
        mCurrentCity = (TextView) findViewById(R.id.tv_currentcity);
        mReload = (TextView) findViewById(R.id.tv_reloade);
        hotCity1 = (TextView) findViewById(R.id.tv_hotcity1);
        hotCity2 = (TextView) findViewById(R.id.tv_hotcity2);
        hotCity3 = (TextView) findViewById(R.id.tv_hotcity3);
        hotCity4 = (TextView) findViewById(R.id.tv_hotcity4);
        dialog = (TextView) findViewById(R.id.dialog);
        mCityListView = (ListView) findViewById(R.id.cityLv);

    }

    @Override
    protected void initValue() {
        initLoaction();
        // Sends an empty city parameter; whatever list comes back fills the picker.
        setData("");
    }

    @Override
    protected void initEvent() {
        mCurrentCity.setOnClickListener(this);
        mReload.setOnClickListener(this);
        hotCity1.setOnClickListener(this);
        hotCity2.setOnClickListener(this);
        hotCity3.setOnClickListener(this);
        hotCity4.setOnClickListener(this);
        linSearch.setOnClickListener(this);
    }

    /**
     * 初始化定位
     */
    private void initLoaction() {
        // mHandler is passed in so the location result comes back as a message handled on this
        // page.
        baiduMapUtils = new BaiduMapUtils(this, mHandler);
        baiduMapUtils.startLocation();
        // The page shows "locating" until mHandler switches it to the success or failure state.
        locateStatue(1);
    }


    private void setData(String city) {
        Map<String, String> map = new HashMap<>();
        map.put("city", city);
        GsonVolleyHttpUtil.addGet(SystemConst.GET_SERVICE_AREA, map, new OnSuccessListener<GetServiceAreaBean>() {
            @Override
            public void onSuccess(GetServiceAreaBean bean) {
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(SelectCityActivity.this, bean.getMessage());
                } else {
                    // Every area adds one SelectCityEvent, while letters are de-duplicated after
                    // upper-casing. For example, areas with py "b", "B" and "s" give two letters,
                    // "B" and "S".
                    citidata = bean.getData().getSerarea();
                    for (int i = 0; i < citidata.size(); i++) {
                        SelectCityEvent city = new SelectCityEvent();
                        city.setCityId(citidata.get(i).getSaid());
                        city.setCityName(citidata.get(i).getCity());
                        citylist.add(city);
                        if (!mLetterList.contains(citidata.get(i).getPy().toUpperCase()))
                            mLetterList.add(citidata.get(i).getPy().toUpperCase());
                    }
                    Collections.sort(mLetterList, new Pinyin_Comparator(false));
                    Collections.sort(citylist, new Pinyin_Comparator(true));
                    // The adapter and SideBar are set up only after a successful response. Until
                    // then the list has no adapter and the SideBar stays as the layout defines it.
                    initAdapter();
                }
            }
        }, false);
    }

    private void initAdapter() {
        mSlideBar = (SideBar) findViewById(R.id.sidebar);
        mSlideBar.setListView(mCityListView);
        mSlideBar.setTextView(dialog);
        mAdapter = new ListViewAdp(this, citylist);
        mCityListView.setAdapter(mAdapter);
        mCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header view, so the position indexes the adapter's data
                // directly.
                SelectCityEvent selectCityEvent = (SelectCityEvent) mAdapter.getItem(position);
                EventBus.getDefault().post(selectCityEvent);
                finish();
            }
        });
        mSlideBar.setLetterList(mLetterList);
        mSlideBar.setVisibility(View.VISIBLE);
    }

    /**
     * 定位状态
     * 1：正在定位 2：定位成功 3：定位失败
     *
     * @param statue
     */
    private void locateStatue(int statue) {
        if (statue == 1) {
            tvLocating.setVisibility(View.VISIBLE);
            mCurrentCity.setVisibility(View.GONE);
            mReload.setVisibility(View.GONE);
        } else if (statue == 2) {
            tvLocating.setVisibility(View.GONE);
            mCurrentCity.setVisibility(View.VISIBLE);
            mReload.setVisibility(View.GONE);
        } else if (statue == 3) {
            tvLocating.setVisibility(View.GONE);
            mCurrentCity.setVisibility(View.GONE);
            mReload.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Matching uses exact string equality with the list names. A located name that differs at all,
     * for example by an extra suffix, finds no match and opens SearchCityActivity with
     * "isHaveCity" false.
     */
    private void searchForCityId(String cityName) {
        boolean isServiceCity = false;
        for (int i = 0; i < citylist.size(); i++) {
            if (cityName.equals(citylist.get(i).getCityName())) {
                SelectCityEvent selectCityEvent = citylist.get(i);
                isServiceCity = true;
                EventBus.getDefault().post(selectCityEvent);
                finish();
            }
        }
        if (!isServiceCity) {
            Intent intent = new Intent(SelectCityActivity.this, SearchCityActivity.class);
            intent.putExtra("isHaveCity", false);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_search:
                Intent intent = new Intent(SelectCityActivity.this, SearchCityActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_currentcity:
                searchForCityId(mCurrentCity.getText().toString());

                break;
            case R.id.tv_reloade:
                // Restarts location after a failure and returns the view to the locating state.
                baiduMapUtils.startLocation();
                locateStatue(1);
                break;
            case R.id.tv_hotcity1:
                searchForCityId(hotCity1.getText().toString());
                break;
            case R.id.tv_hotcity2:
                searchForCityId(hotCity2.getText().toString());
                break;
            case R.id.tv_hotcity3:
                searchForCityId(hotCity3.getText().toString());
                break;
            case R.id.tv_hotcity4:
                searchForCityId(hotCity4.getText().toString());
                break;
        }
    }

    /**
     * handler
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //定位结果：41 成功，42 失败
            switch (msg.what) {
                case 41:
                    // Location is stopped after the first result in either case, so the reload
                    // click is the only way to try again.
                    currentCity = baiduMapUtils.getCurrentCity();
                    mCurrentCity.setText(currentCity);
                    locateStatue(2);
                    baiduMapUtils.stopLocation();
                    break;
                case 42:
                    locateStatue(3);
                    baiduMapUtils.stopLocation();
                    break;
            }
        }
    };

    /**
     * 收到选择城市事件后关闭页面
     *
     * @param event
     */
    public void onEventMainThread(SelectCityEvent event) {
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location is stopped here as well, so a request still running when the page closes ends,
        // and the page stops receiving events.
        baiduMapUtils.stopLocation();
        EventBus.getDefault().unregister(this);
    }

}
