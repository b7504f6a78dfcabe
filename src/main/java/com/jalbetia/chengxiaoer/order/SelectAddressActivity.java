/*
 * Loads the user's saved addresses and lets the user pick one, add one, or edit one. Picking a row
 * returns that address's recipient, phone, joined address text and id to the caller with result
 * code 1 and closes the screen. Adding and editing both open AddAddressActivity under the same
 * request code. Any return from it reloads the list from the server. A failed request shows the
 * network-error view, and tapping that view retries the same load.
 */
package com.jalbetia.chengxiaoer.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.AddressBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.my.AddAddressActivity;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址
 */
public class SelectAddressActivity extends BaseActivity {
    private ListView mAddressListView;
    private CommonAdapter<AddressBean.AddressData> mAdapter;
    private Button mAddressAdding;
    private LinearLayout linNoAddress;
    private List<AddressBean.AddressData> mAddressList;
    /**
     * Request code shared by add and edit; onActivityResult reloads on it whatever the result code
     * is.
     */
    private static int ADD_ADDRESS = 0;
    /**
     * Result code the caller receives when an address row is picked.
     */
    private static int RESULT_CODE = 1;
    /**
     * Sent as the "where" extra only in edit mode, where AddAddressActivity also receives the
     * address's current fields.
     */
    private static int FROM_ADDRESS_MANAGER = 2;

    @Override
    protected int inflateContentView() {
        return R.layout.activity_select_address;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("选择地址");
        getTvRight().setVisibility(View.GONE);
        mAddressListView = (ListView) findViewById(R.id.list_address);
        linNoAddress = (LinearLayout) findViewById(R.id.lin_no_adddress);
        // Zero-size stubs as header and footer. Every ListView position is shifted by one; the click
        // handlers sit on item views, so they are not affected.
        ViewStub viewStub = new ViewStub(this);
        mAddressListView.addFooterView(new ViewStub(this));
        mAddressListView.addHeaderView(viewStub);
        mAddressAdding = (Button) findViewById(R.id.btn_submit);
        setData();
    }

    @Override
    protected void initValue() {
        mAddressList = new ArrayList<>();

        mAdapter = new CommonAdapter<AddressBean.AddressData>(SelectAddressActivity.this, mAddressList, R.layout.select_address_item) {
            @Override
            public void convert(ViewHolder helper, final AddressBean.AddressData item) {
                helper.setText(R.id.tv_name, item.getRecipient());
                helper.setText(R.id.tv_telephone, item.getRectell());
                helper.setText(R.id.tv_address_detail, item.getProvince() + item.getCity() + item.getArea() + item.getAdress());
                // getIsdefault must not be null, since equals is called on it; only the exact
                // string "1" shows the default marker.
                if (item.getIsdefault().equals("1")) {
                    helper.getView(R.id.iv_isdefault).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.iv_isdefault).setVisibility(View.GONE);
                }
                helper.getView(R.id.iv_modify).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {  //修改地址
                        Intent intent = new Intent(SelectAddressActivity.this, AddAddressActivity.class);
                        intent.putExtra("titlename", "修改地址");
                        intent.putExtra("where", FROM_ADDRESS_MANAGER);
                        intent.putExtra("province", item.getProvince());
                        intent.putExtra("city", item.getCity());
                        intent.putExtra("area", item.getArea());
                        intent.putExtra("address", item.getAdress());
                        intent.putExtra("name", item.getRecipient());
                        intent.putExtra("tel", item.getRectell());
                        // Latitude and longitude go as one comma-joined string, e.g. 30.5 and
                        // 114.3 become "30.5,114.3".
                        intent.putExtra("lat", item.getLat()+","+item.getLon());
                        intent.putExtra("address_id", item.getAdressid());

                        startActivityForResult(intent, ADD_ADDRESS);
                    }
                });

                helper.getView(R.id.lin_address_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("mRecPersonName", item.getRecipient());
                        intent.putExtra("mRecPersonTell", item.getRectell());
                        // Province, city, area and street are joined with no separator, the same
                        // text shown in the row.
                        intent.putExtra("mAddressDetail", item.getProvince() + item.getCity() + item.getArea() + item.getAdress());
                        intent.putExtra("mAddressId", item.getAdressid());
                        // The caller reads the four extras above; finishing right away returns the
                        // screen to it.
                        setResult(RESULT_CODE, intent);
                        finish();
                    }
                });
            }
        };
        mAddressListView.setAdapter(mAdapter);


    }

    @Override
    protected void initEvent() {
        // Tapping the network-error view repeats the address request.
        setNetListener(new NetListener() {
            @Override
            public void onNetClick() {
                setData();
            }
        });
        mAddressAdding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without address fields or "where", so the target page starts blank in add
                // mode.
                Intent intent = new Intent(SelectAddressActivity.this, AddAddressActivity.class);
                intent.putExtra("titlename", "添加地址");
                startActivityForResult(intent, ADD_ADDRESS);
            }
        });
    }

    /**
     * 获取地址列表
     */
    private void setData() {
        // The user id is formatted into the URL template, so this request carries no separate
        // parameter map.
        String url = String.format(SystemConst.GET_ADDRESS, SharedUtil.getUserId());
        GsonVolleyHttpUtil.addGet(url, new OnSuccessListener<AddressBean>() {
            @Override
            public void onSuccess(AddressBean bean) {
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(SelectAddressActivity.this, bean.getMessage());
                } else {
                    // A successful response hides the network-error view that an earlier failure
                    // may have shown.
                    setNetCrashVisible(false);
                    mAddressList = bean.getData().getAdressdata();
                    // The server list must not be null, since size() is called on it; an empty
                    // list swaps the list for the "no address" panel.
                    if (mAddressList.size() == 0) {
                        mAddressListView.setVisibility(View.GONE);
                        linNoAddress.setVisibility(View.VISIBLE);
                    }else{
                        mAddressListView.setVisibility(View.VISIBLE);
                        linNoAddress.setVisibility(View.GONE);
                    }
                    // The adapter is given the new list object each time, so the field and the
                    // adapter's data stay the same list.
                    mAdapter.setDatas(mAddressList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new GsonVolleyHttpUtil.OnErrorListener() {
            @Override
            public void onError(String error) {
                // Any request error shows the network toast and the error view; the old list stays
                // in the adapter.
                ToastUtil.toastWifi(SelectAddressActivity.this);
                setNetCrashVisible(true);
            }
        }, false);
    }

    /**
     * 从添加或修改地址页面返回后重新获取列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so backing out of the add page still triggers a reload.
        if (requestCode == ADD_ADDRESS) {
            setData();
        }
    }

}
