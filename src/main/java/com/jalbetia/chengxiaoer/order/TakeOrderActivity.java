/*
 * Runs the screen where a user places a pickup order. On start it registers for EventBus events
 * and loads the top notice and the default address. It also asks the server whether an earlier
 * order is still unpaid and can block the screen with a dialog until that is handled. An address
 * (from the default or from SelectAddressActivity) and a pick time (from a TimePickEvent) each set
 * one bit in shownCondition, and the submit button is enabled only when both bits are set. A
 * successful submission posts a NotifyEvent and finishes the activity.
 */
package com.jalbetia.chengxiaoer.order;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.base.ViewHolder;
import com.jalbetia.chengxiaoer.bean.AddOrderBean;
import com.jalbetia.chengxiaoer.bean.AddressBean;
import com.jalbetia.chengxiaoer.bean.GetOrderNoticeBean;
import com.jalbetia.chengxiaoer.bean.IsNoPayBean;
import com.jalbetia.chengxiaoer.bean.NotifyEvent;
import com.jalbetia.chengxiaoer.bean.TimePickEvent;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.ConfirmMesssageDialog;
import com.jalbetia.chengxiaoer.dialog.PickTimePopupWindow;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.index.IntroduceActivity;
import com.jalbetia.chengxiaoer.index.MainActivity;
import com.jalbetia.chengxiaoer.my.PayOnlineActivity;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.view.MyTabWidget;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下单界面
 */
public class TakeOrderActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Tapping this row opens the first notice in IntroduceActivity, or shows a toast when no
     * notice has loaded.
     */
    private LinearLayout linNotification;
    private ImageView mNoticeIconView;
    private TextView mNoticeContentTv;
    private TextView mRemindTv;
    private LinearLayout mNoAddressLin;
    private RelativeLayout mAddressLin;
    private TextView mRecNameTv;
    private TextView mRecTeleTv;
    private TextView mAddressDetailTv;
    private TextView mPickRightNowTv;
    private TextView mPickTimeTv;
    private Button mCommiteButton;


    /**
     * Empty until a TimePickEvent arrives; it is sent as the "getdate" parameter.
     */
    private String mCommitDate = "";
    /**
     * Non-empty only while the latest picked time is the "right now" option; commitData puts it in
     * front of the user's message in "ordermsg".
     */
    private String mTakeRightNow = "";
    /**
     * These four address fields are filled either by the default-address response in setData or by
     * the result of SelectAddressActivity; commitData refuses to submit while mAddressId is null
     * or empty.
     */
    private String mRecPersonName;
    private String mRecPersonTell;
    private String mAddressDetail;
    private String mAddressId;
    /**
     * Request code used both to launch SelectAddressActivity and to match its result in
     * onActivityResult.
     */
    private static int SELECT_ADDRESS = 0;

    /**
     * Stays -1 until a time is picked; sent as "dateid".
     */
    private int mSelectedTimeId = -1;
    /**
     * Starts as an empty list so the notification click handler can check size() before the notice
     * response has arrived.
     */
    List<GetOrderNoticeBean.Notice> noticeList = new ArrayList<>();
    private EditText mOrderMsgEt;
    private LinearLayout mPickTime;
    private PickTimePopupWindow pickTimePopupWindow;
    /**
     * 1-based form of the selected tab index, stored as a string through SharedUtil; for example,
     * tab 0 is saved as prefer 1 and restored with setCurrentTab(1 - 1).
     */
    private int prefer = 1;
    private MyTabWidget myTabWidget;
    /**
     * Holds bit flags combined with OR, so choosing the same thing twice leaves the value
     * unchanged; 1 | 2 gives 3.
     */
    private int shownCondition = 0;//地址和取货时间是否选择好了，0都未选，1选好地址，2选好时间，3都选好

    @Override
    protected int inflateContentView() {
        return R.layout.activity_take_order;
    }

    @Override
    protected void initView() {
        setHeadVisable(true);
        setTitle("下单");

        getTvRight().setVisibility(View.GONE);
        // The check keeps this activity from being registered with EventBus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        mPickTime = (LinearLayout) findViewById(R.id.lin_pick_time);
        myTabWidget = (MyTabWidget) findViewById(R.id.mytabview);

        mNoticeIconView = (ImageView) findViewById(R.id.iv_notice_url);
        mNoticeContentTv = (TextView) findViewById(R.id.tv_notify_content);
        mRemindTv = (TextView) findViewById(R.id.tv_remind);
        mNoAddressLin = (LinearLayout) findViewById(R.id.lin_no_adddress);
        mAddressLin = (RelativeLayout) findViewById(R.id.rl_address);
        mRecNameTv = (TextView) findViewById(R.id.tv_name);
        mRecTeleTv = (TextView) findViewById(R.id.tv_telephone);
        mAddressDetailTv = (TextView) findViewById(R.id.tv_address_detail);
        mPickRightNowTv = (TextView) findViewById(R.id.tv_right_now);
        mPickTimeTv = (TextView) findViewById(R.id.tv_pick_time);
        mCommiteButton = (Button) findViewById(R.id.btn_confirm_submit);
        // Starts disabled; only canSetBtnEnable turns it on, once both the address bit and the
        // time bit are set.
        mCommiteButton.setEnabled(false);
        mOrderMsgEt = (EditText) findViewById(R.id.et_order_message);
        linNotification = (LinearLayout) findViewById(R.id.lin_notification);

    }

    @Override
    protected void initValue() {
        // Both calls only queue requests, so the notice, address and unpaid-order responses can
        // arrive in any order.
        setData();
        getIsNoPay();
    }

    @Override
    protected void initEvent() {
        mPickTime.setOnClickListener(this);
        mNoAddressLin.setOnClickListener(this);
        mAddressLin.setOnClickListener(this);
        mCommiteButton.setOnClickListener(this);
        linNotification.setOnClickListener(this);

        // The stored preference must be a decimal integer string, otherwise Integer.valueOf throws
        // NumberFormatException.
        prefer = Integer.valueOf(SharedUtil.getPrefer());
        myTabWidget.setCurrentTab(prefer - 1);
        myTabWidget.setSelectionChangedListener(new MyTabWidget.OnMyTabSelectionChanged() {
            @Override
            public void onTabSelectionChanged(int tabIndex, boolean clicked) {
                // Converts the 0-based tab back to the 1-based prefer and saves it, so the next
                // order screen opens on the same tab and commitData sends the current choice.
                prefer = tabIndex + 1;
                SharedUtil.putPrefer(TakeOrderActivity.this, String.valueOf(prefer));
            }
        });
    }

    /**
     * Asks the server whether this user still has an unpaid order. A codeState of 0 only shows the
     * server message. Otherwise a payflag above 0 shows a dialog, and cancelling that dialog
     * closes the screen.
     */
    private void getIsNoPay() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", SharedUtil.getUserId());
        GsonVolleyHttpUtil.addGet(SystemConst.IS_NO_PAY_ORDER, map, new OnSuccessListener<IsNoPayBean>() {
            @Override
            public void onSuccess(final IsNoPayBean bean) {
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(TakeOrderActivity.this, bean.getMessage());
                } else {
                    // Copied into final locals so the anonymous confirm listener below can read
                    // them.
                    final int flag = bean.getData().getPayflag();
                    final IsNoPayBean.Data data =bean.getData();
                    if (flag > 0) {
                        ConfirmMesssageDialog confirmMesssageDialog = new ConfirmMesssageDialog();
                        confirmMesssageDialog.setStrMsg(getString(R.string.you_need_to_pay_order_first));
                        confirmMesssageDialog.setConfirmMsg(getString(R.string.ok_go_pay));
                        confirmMesssageDialog.setComfirmListener(new ConfirmMesssageDialog.ComfirmListener() {
                            @Override
                            public void onComfirm() {
                                // payflag 1 opens PayOnlineActivity with the order id, amount and
                                // takeout id; any other positive flag goes to notifyOrderList,
                                // which finishes this screen.
                                if (flag == 1) {
                                    Intent intent = new Intent(TakeOrderActivity.this, PayOnlineActivity.class);
                                    intent.putExtra("mOid", data.getOid());
                                    intent.putExtra("orderAmount", data.getMoney());
                                    intent.putExtra("takeoutid", data.getTakeoutid());
                                    startActivity(intent);

                                } else {
                                    notifyOrderList();
                                }
                            }
                        });
                        confirmMesssageDialog.setDialogCancelListener(new ConfirmMesssageDialog.DialogCancelListener() {
                            @Override
                            public void onDialogCancel() {
                                // Cancelling closes the order screen, so the user cannot place a
                                // new order while the dialog is unanswered.
                                finish();
                            }
                        });
                        confirmMesssageDialog.show(getSupportFragmentManager(), null);
                    }

                }
            }
        },false);
    }

    private void setData() {

        // The user id is inserted into the URL template with String.format.
        GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_ORDER_NOTIFICE_OR_MSG, SharedUtil.getUserId()), new OnSuccessListener<GetOrderNoticeBean>() {
            @Override
            public void onSuccess(GetOrderNoticeBean bean) {
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(TakeOrderActivity.this,bean.getMessage());
                } else {
                    noticeList = bean.getData().getNotice();
                    if (noticeList.size() != 0) {
                        // Only the first notice is shown, and the click handler below also reads
                        // only the first one.
                        ViewHolder.setCommonImageByUrl(mNoticeIconView, noticeList.get(0).getImage(),R.drawable.hot_point);
                        mNoticeContentTv.setText(noticeList.get(0).getTitle());
                    }
                    // When the server sends no ordered message, the remind view keeps the text it
                    // already has.
                    if (!StringUtil.isEmptyOrNull(bean.getData().getOrderedmsg())) {
                        mRemindTv.setText(bean.getData().getOrderedmsg());
                    }
                }
            }
        });

        GsonVolleyHttpUtil.addGet(String.format(SystemConst.GET_ADDRESS, SharedUtil.getUserId()), new OnSuccessListener<AddressBean>() {
            @Override
            public void onSuccess(AddressBean bean) {
                if (bean.getCodeState() == 0) {
                    ToastUtil.showToast(TakeOrderActivity.this,bean.getMessage());
                } else {
                    // Scans the whole list. If several entries are marked "1", the last one wins,
                    // because each match overwrites the fields. If none is marked, the address
                    // panel stays hidden and the address bit is not set.
                    List<AddressBean.AddressData> mAddressList = bean.getData().getAdressdata();
                    if (mAddressList != null && mAddressList.size() != 0) {
                        for (int i = 0; i < mAddressList.size(); i++) {
                            if (mAddressList.get(i).getIsdefault().equals("1")) {
                                mRecPersonName = mAddressList.get(i).getRecipient();
                                mRecPersonTell = mAddressList.get(i).getRectell();
                                mAddressDetail = mAddressList.get(i).getArea() + mAddressList.get(i).getAdress();
                                mAddressId = mAddressList.get(i).getAdressid();
                                mAddressLin.setVisibility(View.VISIBLE);
                                mNoAddressLin.setVisibility(View.GONE);
                                canSetBtnEnable(1);
                            }
                        }
                        // Runs even when no default was found, and then writes whatever the fields
                        // already hold.
                        setAddressData();

                    }
                }
            }
        });

    }

    /**
     * Builds the order request from the chosen address, time, message, city and preference tab. If
     * mAddressId is null or empty, it shows a toast and sends nothing.
     */
    private void commitData() {
        if (StringUtil.isEmptyOrNull(mAddressId)) {
            ToastUtil.showToast(this,"您还未添加地址");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userid", SharedUtil.getUserId());
            map.put("adressid", mAddressId);
            // Joins the "right now" text and the typed message with a comma. For example, "尽快上门取件"
            // and "hi" give "尽快上门取件,hi", "hi" alone gives "hi", and with neither the "ordermsg"
            // key is left out.
            StringBuffer sb=new StringBuffer();
            if(!StringUtil.isEmptyOrNull(mTakeRightNow)){
                sb.append(mTakeRightNow);
            }
            if(!StringUtil.isEmptyOrNull(mOrderMsgEt.getText().toString())){
                if(!StringUtil.isEmptyOrNull(sb.toString())){
                    sb.append(",").append(mOrderMsgEt.getText().toString());
                }else {
                    sb.append(mOrderMsgEt.getText().toString());
                }
            }
            if(!StringUtil.isEmptyOrNull(sb.toString())){
                map.put("ordermsg", sb.toString());
            }
            // Same source value that setOrderPush sends.
            map.put("ordersource", "2");
            map.put("dateid", String.valueOf(mSelectedTimeId));
            map.put("getdate", mCommitDate);
            map.put("serareaid", SharedUtil.getCityId());
            map.put("prefer", String.valueOf(prefer));


            // Disabled while the request is in flight so repeated taps cannot submit the order
            // twice. Both the success and the error callbacks restore it.
            mCommiteButton.setEnabled(false);
            mCommiteButton.setText("正在下单···");

            GsonVolleyHttpUtil.addGet(SystemConst.ADD_NEW_ORDER, map, new OnSuccessListener<AddOrderBean>() {
                        @Override
                        public void onSuccess(AddOrderBean bean) {
                            mCommiteButton.setEnabled(true);
                            mCommiteButton.setText("下单");

                            if (bean.getCodeState() == 0) {
                                ToastUtil.showToast(TakeOrderActivity.this,bean.getMessage());
                            } else {
                                // payflag 0 means the order was accepted. The code then sends the
                                // push request, shows any score message, and leaves through
                                // notifyOrderList. A non-zero flag shows the pay-first dialog,
                                // whose confirm also calls notifyOrderList rather than opening
                                // PayOnlineActivity.
                                if (bean.getData().getPayflag() == 0) {
                                    setOrderPush();
                                    if(!StringUtil.isEmptyOrNull(bean.getData().getScoremsg())){
                                        ToastUtil.showToast(TakeOrderActivity.this,bean.getData().getScoremsg());
                                    }
                                    notifyOrderList();
                                } else {
                                    ConfirmMesssageDialog confirmMesssageDialog = new ConfirmMesssageDialog();
                                    confirmMesssageDialog.setStrMsg(getString(R.string.you_need_to_pay_order_first));
                                    confirmMesssageDialog.setConfirmMsg(getString(R.string.ok_go_pay));
                                    confirmMesssageDialog.setComfirmListener(new ConfirmMesssageDialog.ComfirmListener() {
                                        @Override
                                        public void onComfirm() {
                                            notifyOrderList();
                                        }
                                    });
                                    confirmMesssageDialog.setDialogCancelListener(new ConfirmMesssageDialog.DialogCancelListener() {
                                        @Override
                                        public void onDialogCancel() {
                                            finish();
                                        }
                                    });
                                    confirmMesssageDialog.show(getSupportFragmentManager(), null);
                                }

                            }
                        }
                    }, new GsonVolleyHttpUtil.OnErrorListener() {
                        @Override
                        public void onError(String error) {
                            mCommiteButton.setEnabled(true);
                            mCommiteButton.setText("下单");
                            // Any request error restores the button and shows the network toast,
                            // so the user can try again.
                            ToastUtil.toastWifi(TakeOrderActivity.this);

                        }
                    }
                    , true);


        }
    }


    /**
     * Copies the current address fields into the views; call it after the fields change, or the
     * views show the old values.
     */
    private void setAddressData() {
        mRecNameTv.setText(mRecPersonName);
        mRecTeleTv.setText(mRecPersonTell);
        mAddressDetailTv.setText(mAddressDetail);
    }


    /**
     * Sends a fire-and-forget request with the user id and source; its response is ignored by the
     * empty listener.
     */
    private void setOrderPush() {


        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", SharedUtil.getUserId());
        map.put("ordersource", "2");


        GsonVolleyHttpUtil.addGet(SystemConst.ORDER_PUSH, map, new OnSuccessListener() {
            @Override
            public void onSuccess(Object bean) {

            }
        }, false);

    }


    /**
     * Leaves the order screen and tells subscribers an order was taken. When onlyOneActivity() is
     * true, MainActivity is started first so finishing does not leave the task without a screen.
     * The event is posted after finish() is requested.
     */
    private void notifyOrderList() {


        NotifyEvent notifyEvent = new NotifyEvent();
        notifyEvent.setNotifyType(NotifyEvent.TAKE_ORDER_NOTITY);
        if (application.getActivityManager().onlyOneActivity()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

        }
        finish();
        EventBus.getDefault().post(notifyEvent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_submit:
                commitData();
                break;
            case R.id.lin_no_adddress:
                // The empty-address row and the filled address panel both open the same selector
                // with the same request code.
                Intent intent1 = new Intent(this, SelectAddressActivity.class);
                startActivityForResult(intent1, SELECT_ADDRESS);
                break;
            case R.id.rl_address:
                Intent intent = new Intent(this, SelectAddressActivity.class);
                startActivityForResult(intent, SELECT_ADDRESS);
                break;
            case R.id.lin_pick_time:
                // A new popup is built with this activity and the lin_base view on every tap of
                // the pick-time row.
                pickTimePopupWindow = new PickTimePopupWindow(this, findViewById(R.id.lin_base));

                break;
            case R.id.lin_notification:
                // Every extra comes from the first notice, matching what setData shows in the
                // header.
                if (noticeList.size() != 0) {
                    Intent intent2 = new Intent(this, IntroduceActivity.class);
                    intent2.putExtra("title", noticeList.get(0).getTitle());
                    intent2.putExtra("gourl", noticeList.get(0).getGourl());
                    intent2.putExtra("showbtn", noticeList.get(0).getShowbtn());
                    intent2.putExtra("iscustomer", noticeList.get(0).getIscustomer());
                    intent2.putExtra("isrecommend", noticeList.get(0).getIsrecommend());
                    intent2.putExtra("recimage", noticeList.get(0).getRecimage());
                    intent2.putExtra("rectitle", noticeList.get(0).getRectitle());
                    intent2.putExtra("rectext", noticeList.get(0).getRectext());
                    startActivity(intent2);
                } else {
                    ToastUtil.showToast(this, "暂无数据");
                }
                break;
        }

    }
    /**
     * Records which choice was made (1 the address, 2 the pick time); submitting is enabled once
     * both have been made.
     */
    private void canSetBtnEnable(int choice) {
        shownCondition |= choice;
        mCommiteButton.setEnabled(shownCondition == 3);
    }

    /**
     * The onEventMainThread name makes this EventBus 2 delivery run on the main thread, so views
     * can be updated directly. Only PICK_TIME events are handled; each one sets the time bit.
     */
    public void onEventMainThread(TimePickEvent event) {
        if (event.getNotifyType() == TimePickEvent.PICK_TIME) {
            canSetBtnEnable(2);
            if (event.isSelectTakeRightNow()) {
                mTakeRightNow = "尽快上门取件";
            } else {
                // Cleared when a later pick is not the right-now option, so stale text does not
                // reach "ordermsg".
                mTakeRightNow ="";
            }
            mCommitDate = event.getCommitDate();
            mPickRightNowTv.setText(mTakeRightNow);

            // The label joins the shown date and the time with a space; for example, "Today" and
            // "10:00" give "Today 10:00".
            mPickTimeTv.setText(event.getShownDate() + " " + event.getSelectedTime());
            mSelectedTimeId = event.getSelectedDateId();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any result with a non-null Intent counts as a chosen
        // address. A null Intent leaves the current address unchanged.
        if (requestCode == SELECT_ADDRESS && data != null) {
            canSetBtnEnable(1);
            mRecPersonName = data.getStringExtra("mRecPersonName");
            mRecPersonTell = data.getStringExtra("mRecPersonTell");
            mAddressDetail = data.getStringExtra("mAddressDetail");
            mAddressId = data.getStringExtra("mAddressId");
            mAddressLin.setVisibility(View.VISIBLE);
            mNoAddressLin.setVisibility(View.GONE);

            setAddressData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering TimePickEvents to this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);


    }


}
