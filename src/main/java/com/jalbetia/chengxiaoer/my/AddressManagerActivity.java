/*
 * Shows the user's saved addresses from the server and lets each be set as default, edited or
 * deleted. setData fetches the list and swaps it into the adapter, toggling an empty-state view.
 * deleteAddress and setDefaultAddress each send a GET with the user id and address id, and call
 * setData again on success. Adding and editing open AddAddressActivity for a result, and any
 * return with request code ADD_ADDRESS reloads the list. A network failure while loading shows the
 * retry view, whose click calls setData.
 */
package com.jalbetia.chengxiaoer.my;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.CommonAdapter;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.AddressBean;
import com.jalbetia.chengxiaoer.bean.NoDataBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.ConfirmMesssageDialog;
import com.jalbetia.chengxiaoer.dialog.MessageDialog;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理页面
 */

public class AddressManagerActivity extends BaseActivity {
    private LinearLayout linNoAddress;
    private CommonAdapter<AddressBean.AddressData> mAdapter;
    private List<AddressBean.AddressData> mAddressList;
    private ListView mAddressListView;
    private TextView mAddressAdding;
    /**
     * ADD_ADDRESS is the request code for both adding and editing; FROM_ADDRESS_MANAGER is sent as
     * the "where" extra, and only the edit intent carries it.
     */
    private static int ADD_ADDRESS=0;
    private static int FROM_ADDRESS_MANAGER=2;
    @Override
    protected int inflateContentView() {
        return R.layout.activity_address_manager;
    }
    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("地址管理");
        getTvRight().setVisibility(View.GONE);
        mAddressListView=(ListView)findViewById(R.id.list_address);
        // The empty ViewStub header and footer take no space, since a ViewStub stays gone and
        // zero-sized until it is inflated.
        ViewStub viewStub=new ViewStub(this);
        mAddressListView.addHeaderView(viewStub);
        mAddressListView.addFooterView(new ViewStub(this));
        linNoAddress=(LinearLayout)findViewById(R.id.lin_no_adddress);
        mAddressAdding=(TextView)findViewById(R.id.btn_add_address);
        setData();
    }

    @Override
    protected void initValue() {
        mAddressList=new ArrayList<>();
        // The adapter starts on an empty list; setData later hands it the server's list.
        mAdapter=new CommonAdapter<AddressBean.AddressData>(this,mAddressList,R.layout.address_manager_item) {
            @Override
            public void convert(ViewHolder helper, final AddressBean.AddressData item) {
                helper.setText(R.id.tv_name,item.getRecipient());
                helper.setText(R.id.tv_telephone,item.getRectell());
                // The address line joins province, city, area and street address with no
                // separators.
                helper.setText(R.id.tv_address_detail,item.getProvince()+item.getCity()+item.getArea()+item.getAdress());
                // An isdefault of "1" marks the default address: its row shows as selected, and it
                // cannot be deleted.
                if (item.getIsdefault().equals("1"))
                {
                    helper.getView(R.id.lin_set_default).setSelected(true);
                }
                else {
                    helper.getView(R.id.lin_set_default).setSelected(false);
                }
                helper.getView(R.id.lin_set_default).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageDialog messageDialog=new MessageDialog();
                        messageDialog.setStrMsg("确定设为默认地址吗？");
                        messageDialog.setConfirmBtnName("确定");
                        messageDialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
                            @Override
                            public void ok() {
                                // Confirming sends the set-default request; the list refreshes
                                // only after the server reports success.
                                setDefaultAddress(item.getAdressid());
                            }
                        });
                        messageDialog.show(getSupportFragmentManager(),null);
                    }
                });
                helper.getView(R.id.lin_modify).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(AddressManagerActivity.this,AddAddressActivity.class);
                        intent.putExtra("titlename","修改地址");
                        intent.putExtra("where",FROM_ADDRESS_MANAGER);
                        intent.putExtra("province",item.getProvince());
                        intent.putExtra("city",item.getCity());
                        intent.putExtra("area",item.getArea());
                        intent.putExtra("address",item.getAdress());
                        intent.putExtra("name",item.getRecipient());
                        intent.putExtra("tel",item.getRectell());
                        // Coordinates are passed as one "lat,lon" string, and address_id
                        // identifies the record being edited.
                        intent.putExtra("lat",item.getLat()+","+item.getLon());
                        intent.putExtra("address_id",item.getAdressid());
                        startActivityForResult(intent,ADD_ADDRESS);
                    }
                });
                helper.getView(R.id.lin_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The default address is refused with a message-only dialog whose confirm
                        // does nothing; any other address needs confirmation before deleteAddress
                        // runs.
                        if (item.getIsdefault().equals("1"))
                        {
                            ConfirmMesssageDialog confirmMesssageDialog=new ConfirmMesssageDialog();
                            confirmMesssageDialog.setStrMsg("当前为默认地址，不可删除！");
                            confirmMesssageDialog.setComfirmListener(new ConfirmMesssageDialog.ComfirmListener() {
                                @Override
                                public void onComfirm() {

                                }
                            });
                            confirmMesssageDialog.show(getSupportFragmentManager(),null);
                        }
                        else {
                            MessageDialog messageDialog = new MessageDialog();
                            messageDialog.setStrMsg("确认删除该地址吗？");
                            messageDialog.setConfirmBtnName("确定");
                            messageDialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
                                @Override
                                public void ok() {
                                    deleteAddress(item.getAdressid());
                                }
                            });
                            messageDialog.show(getSupportFragmentManager(), null);
                        }
                    }
                });
            }
        };
        mAddressListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        setNetListener(new NetListener() {
            @Override
            public void onNetClick() {
                setData();
            }
        });
        mAddressAdding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AddressManagerActivity.this,AddAddressActivity.class);
                intent.putExtra("titlename","添加地址");
                startActivityForResult(intent,ADD_ADDRESS);
            }
        });
    }
    private void setData(){
        // The URL template is filled with the user id. A codeState of 0 means the server turned
        // the request down and its message is shown; any other value counts as success.
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_ADDRESS,SharedUtil.getUserId()), new OnSuccessListener<AddressBean>() {
            @Override
            public void onSuccess(AddressBean bean) {
                if (bean.getCodeState()==0){
                    ToastUtil.showToast(AddressManagerActivity.this,bean.getMessage());
                }
                else {
                    setNetCrashVisible(false);
                   // The adapter is given the server's list object itself, replacing the one from
                   // initValue; an empty list hides the ListView and shows the no-address view.
                   mAddressList=bean.getData().getAdressdata();
                    if (mAddressList.size()==0){
                        mAddressListView.setVisibility(View.GONE);
                        linNoAddress.setVisibility(View.VISIBLE);
                    }
                    else {
                        mAddressListView.setVisibility(View.VISIBLE);
                        linNoAddress.setVisibility(View.GONE);
                    }
                    mAdapter.setDatas(mAddressList);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, new GsonVolleyHttpUtil.OnErrorListener() {
            @Override
            public void onError(String error) {
                // A failed load shows the retry view, whose NetListener calls setData again.
                ToastUtil.toastWifi(AddressManagerActivity.this);
                setNetCrashVisible(true);
            }
        },false);
    }
    private void deleteAddress(String addressId){
        // Unlike setData, no error listener is passed here. On success the list is reloaded from
        // the server rather than edited locally.
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.DEL_ADDRESS,SharedUtil.getUserId(),addressId), new OnSuccessListener<NoDataBean>() {
            @Override
            public void onSuccess(NoDataBean bean) {
                if (bean.getCodeState()==0){
                    ToastUtil.showToast(AddressManagerActivity.this,bean.getMessage());
                }
                else {
                    ToastUtil.showToast(AddressManagerActivity.this,"删除成功");
                    setData();
                }
            }
        },false);
    }
    private void setDefaultAddress(String addressId){
        // A new default changes the selected state of two rows, so the whole list is reloaded on
        // success instead of flags being updated locally.
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.DEFAULTADDRESS,SharedUtil.getUserId(),addressId), new OnSuccessListener<NoDataBean>() {
            @Override
            public void onSuccess(NoDataBean bean) {
                if (bean.getCodeState()==0){
                    ToastUtil.showToast(AddressManagerActivity.this,bean.getMessage());
                }
                else {
                    ToastUtil.showToast(AddressManagerActivity.this,"设置成功");
                    setData();
                }
            }
        },false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after both adding and editing, even if the user backed out without saving, since
        // resultCode is not checked.
        if (requestCode==ADD_ADDRESS){
            setData();
        }
    }
}
