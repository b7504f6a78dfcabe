/*
 * Lets the user create a new pickup address or edit an existing one, then submits it to the
 * server. The intent extra "where" picks the mode. Edit mode (value 2) fills the fields from
 * intent extras and later sends an update that carries the address id. Any other value starts
 * Baidu location, whose result reaches mHandler and fills province, city, area and coordinates; it
 * also pre-fills the stored phone number. The map icon opens AddressActivity for a result, and an
 * AddressEvent received through EventBus (registered in initView, unregistered in onDestroy)
 * overwrites the location fields. Save validates the form and passes it to addAddress, which
 * closes the screen on success.
 */
package com.jalbetia.chengxiaoer.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.AddressEvent;
import com.jalbetia.chengxiaoer.bean.NoDataBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.ConfirmMesssageDialog;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.BaiduMapUtils;
import com.jalbetia.chengxiaoer.utils.LogUtil;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends BaseActivity{

    private TextView mAddressTv;
    private EditText mAddressDetailEt;
    private EditText mNameEt;
    private EditText mTelePhoneEt;
    private Button mSaveButton;
    private ImageView mLocation;
    private BaiduMapUtils baiduMapUtils;
    /**
     * The latest location fix; it is set only by the handler and then read at once.
     */
    private BDLocation locationDataInfo;
    private String mProvince;
    private String mCity;
    private String mArea;
    private String mAddressDetail;
    private String mName;
    private String mTellPhone;
    /**
     * Holds "latitude,longitude" from the location fix, the intent or the map event, and is sent
     * to the server as "lat".
     */
    private String mLatData;
    private String mAddressId;
    /**
     * The value of the "where" extra that selects edit mode; a missing extra reads as 0 and
     * selects add mode.
     */
    private static int FROM_ADDRESS_MANAGER = 2;
    /**
     * Request code for AddressActivity; onActivityResult reacts only to this code.
     */
    private static int SELECT_ADDRESS_FROM_MAP = 3;
    private String titleName = "";

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // location result delivered by BaiduMapUtils
                case 41:
                    ToastUtil.showToast(AddAddressActivity.this,"定位成功");
                    locationDataInfo = baiduMapUtils.getLocationDataAll();
                    //不再需要定位
                    baiduMapUtils.stopLocation();
                    mAddressTv.setText(locationDataInfo.getAddrStr());
                    // Latitude 30.5 and longitude 114.3 become "30.5,114.3".
                    mLatData = String.valueOf(locationDataInfo.getLatitude()) + "," + String.valueOf(locationDataInfo.getLongitude());
                    mProvince = locationDataInfo.getProvince();
                    // The area field joins district and street into one string, for example
                    // district plus street name with no separator.
                    mArea = locationDataInfo.getDistrict() + locationDataInfo.getStreet();
                    mCity = locationDataInfo.getCity();
                    break;
            }
        }
    };

    @Override
    protected int inflateContentView() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        getTvRight().setVisibility(View.GONE);
        titleName = getIntent().getStringExtra("titlename");
        setTitle(titleName);
        // The check prevents a second registration of this subscriber, which EventBus rejects.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        mSaveButton = (Button) findViewById(R.id.btn_save);
        mLocation = (ImageView) findViewById(R.id.iv_location);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mAddressDetailEt = (EditText) findViewById(R.id.tv_address_detail);
        mNameEt = (EditText) findViewById(R.id.tv_name);
        mTelePhoneEt = (EditText) findViewById(R.id.tv_telephone);
    }

    @Override
    protected void initValue() {
        if(getIntent().getIntExtra("where",0) == FROM_ADDRESS_MANAGER){
            mArea = getIntent().getStringExtra("area");
            mProvince = getIntent().getStringExtra("province");
            mCity = getIntent().getStringExtra("city");
            mLatData = getIntent().getStringExtra("lat");
            mAddressDetail = getIntent().getStringExtra("address");
            mName = getIntent().getStringExtra("name");
            mTellPhone = getIntent().getStringExtra("tel");
            mAddressId = getIntent().getStringExtra("address_id");
            // Only edit mode calls setData here; add mode waits for the location fix or a map
            // event to fill the address.
            setData();
        }else {
            baiduMapUtils = new BaiduMapUtils(this,mHandler);
            baiduMapUtils.startLocation();
            mTellPhone = SharedUtil.getPhoneNumber();
            // A non-empty stored phone enables Save at once, whatever its length.
            if(!StringUtil.isEmptyOrNull(mTellPhone)){
                mTelePhoneEt.setText(mTellPhone);
                mSaveButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void initEvent() {
        mTelePhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mTellPhone = s.toString();
                // Save is enabled only at exactly 11 characters; the full mobile-number check runs
                // when Save is pressed.
                if(s.length() == 11){
                    mSaveButton.setEnabled(true);
                }else {
                    mSaveButton.setEnabled(false);
                }
            }
        });

        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddAddressActivity.this,AddressActivity.class);
                startActivityForResult(intent,SELECT_ADDRESS_FROM_MAP);
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mName = mNameEt.getText().toString();
                mAddressDetail = mAddressDetailEt.getText().toString();
                mTellPhone = mTelePhoneEt.getText().toString();
                // The checks run in order and only the first failure is reported; the address line
                // is tested through its text view, not through the province, city and area fields.
                if(StringUtil.isEmptyOrNull(mAddressTv.getText().toString())){
                    ToastUtil.showToast(AddAddressActivity.this,"请选择取件位置");
                }else if(StringUtil.isEmptyOrNull(mAddressDetail)){
                    ToastUtil.showToast(AddAddressActivity.this,"请填写详细地址信息");
                }else if(StringUtil.isEmptyOrNull(mName)){
                    ToastUtil.showToast(AddAddressActivity.this,"请输入姓名");
                }else if(!StringUtil.isMobileNum(mTellPhone)){
                    ToastUtil.showToast(AddAddressActivity.this,"请输入正确的手机号码");
                }else {
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("userid", SharedUtil.getUserId());
                    map.put("adress",mAddressDetail);
                    map.put("city",mCity);
                    map.put("area",mArea);
                    map.put("province",mProvince);
                    map.put("lat",mLatData);
                    // New and edited addresses are both sent with isdefault set to "0".
                    map.put("isdefault","0");
                    map.put("recipient",mName);
                    map.put("rectell",mTellPhone);
                    // The mode is read again from the intent, so an edit sends the update URL with
                    // adressid, and an add omits the id.
                    if(getIntent().getIntExtra("where",0) == FROM_ADDRESS_MANAGER){
                        map.put("adressid",mAddressId);
                        LogUtil.d("map",map.toString());
                        addAddress(SystemConst.UPDATE_ADDRESS,map);
                    }else {
                        addAddress(SystemConst.ADD_ADDRESS,map);
                    }
                }
            }
        });
    }

    private void setData() {
        mAddressDetailEt.setText(mAddressDetail);
        // The address line changes only when province, city and area are all present; if any is
        // missing, the previous text stays.
        if(!StringUtil.isEmptyOrNull(mProvince) && !StringUtil.isEmptyOrNull(mCity) && !StringUtil.isEmptyOrNull(mArea))
         mAddressTv.setText(mProvince+mCity+mArea);
        if(!StringUtil.isEmptyOrNull(mTellPhone))
            mTelePhoneEt.setText(mTellPhone);
        if(!StringUtil.isEmptyOrNull(mName))
            mNameEt.setText(mName);
    }

    private void addAddress(String url,Map<String,String> map){
        GsonVolleyHttpUtil.addGet(url,map,new OnSuccessListener<NoDataBean>() {
            @Override
            public void onSuccess(NoDataBean bean) {
                // A code state of 0 shows the server's message and keeps the form open; any other
                // state confirms and finishes the screen.
                if(bean.getCodeState() == 0){
                    ToastUtil.showToast(AddAddressActivity.this,bean.getMessage());
                }else {
                    ToastUtil.showToast(AddAddressActivity.this,"提交成功");
                    finish();
                }
            }
        },false);
    }

    /**
     * EventBus calls this on the main thread. Empty city, area, province or coordinates in the
     * event keep the current values, but the detail address is always replaced, even by an empty
     * string, before setData refreshes the views.
     */
    public void onEventMainThread(AddressEvent event) {
        if(!StringUtil.isEmptyOrNull(event.getmCity()))
            mCity = event.getmCity();
        if(!StringUtil.isEmptyOrNull(event.getmArea()))
            mArea = event.getmArea();
        if(!StringUtil.isEmptyOrNull(event.getmProvince()))
            mProvince = event.getmProvince();
        if(!StringUtil.isEmptyOrNull(event.getmLatData()))
            mLatData = event.getmLatData();
        mAddressDetail = event.getmAddressDetail();
        setData();
    }

    /**
     * toggleSoftInput switches the keyboard's state rather than forcing it open; here it runs on a
     * worker thread after a delay.
     */
    private void pushSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Add mode's location, still running if no fix came, stops with the screen.
        if (baiduMapUtils != null) baiduMapUtils.stopLocation();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful map pick opens a dialog asking for the address down to the house number;
        // Cancel or any other result does nothing.
        if(requestCode == SELECT_ADDRESS_FROM_MAP && resultCode == Activity.RESULT_OK){
            ConfirmMesssageDialog confirmMesssageDialog = new ConfirmMesssageDialog();
            confirmMesssageDialog.setStrMsg("请您填写或修正详细地址，地址需填写到门牌号");
            confirmMesssageDialog.setComfirmListener(new ConfirmMesssageDialog.ComfirmListener() {
                @Override
                public void onComfirm() {
                    // The cursor goes to the end of the existing detail text so that confirming
                    // lets the user keep typing after it.
                    mAddressDetailEt.setSelection(mAddressDetailEt.getText().length());
                    mAddressDetailEt.requestFocus();
                    // The keyboard is toggled 100 ms after the focus request, on a separate thread
                    // so the main thread is not blocked while waiting.
                    Thread thread =new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(100);
                                pushSoftInput();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    thread.start();
                }
            });
            confirmMesssageDialog.show(getSupportFragmentManager(),null);
        }
    }
}
