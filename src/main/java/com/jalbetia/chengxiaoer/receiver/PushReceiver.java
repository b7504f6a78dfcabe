/*
 * Handles push-SDK broadcasts by their intent action, after logging every extra through
 * printBundle. For custom messages, a JSON string in EXTRA_EXTRA carries a "cxedata" object whose
 * "type" picks the work: "4" posts an EventBus NotifyEvent and "5" shows a local chat
 * notification. Taps on pushed notifications go through openNotification, which maps cxedata.type
 * to an activity Intent. Registration, notification-received, rich-push and connection actions are
 * only logged.
 */
package com.jalbetia.chengxiaoer.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.bean.NotifyEvent;
import com.jalbetia.chengxiaoer.index.IntroduceActivity;
import com.jalbetia.chengxiaoer.login.LoginActivity;
import com.jalbetia.chengxiaoer.my.ChatActivity;
import com.jalbetia.chengxiaoer.my.MyCouponActivity;
import com.jalbetia.chengxiaoer.order.OrderDetailActivity;
import com.jalbetia.chengxiaoer.utils.SharedUtil;
import com.jalbetia.chengxiaoer.utils.TimeUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private NotificationManager notificationManager;
    /**
     * Same id value as MessageReceiver's notification, so push-driven and chat-SDK chat
     * notifications replace one another.
     */
    private static final int NOTIFICATION_FLAG=1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) { //注册成功
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {//接到新消息

            try {
                // EXTRA_EXTRA is parsed as a JSON string, e.g.
                // {"cxedata":{"type":"5","content":"...","messagetime":"..."}}. A missing
                // "cxedata", "type" or type-5 field throws JSONException, which is caught below,
                // so no event or notification is produced.
                JSONObject obj=new JSONObject(bundle.get(JPushInterface.EXTRA_EXTRA).toString());
                JSONObject cxe=obj.getJSONObject("cxedata");
                String type = cxe.getString("type");
                // Type "4" only broadcasts a NotifyEvent with notify type 1013 to EventBus
                // subscribers; nothing is shown here.
                if(type.equals("4")){
                    NotifyEvent event=new NotifyEvent();
                    event.setNotifyType(1013);
                    EventBus.getDefault().post(event);
                }
              // The type strings are distinct, so at most one of these two branches runs for a
              // given message.
              if(type.equals("5")){
                  notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                  Intent newintn = ChatActivity.newIntent(context);
                  PendingIntent pi = PendingIntent.getActivity(context, 0, newintn, PendingIntent.FLAG_UPDATE_CURRENT);
                  String content = cxe.getString("content");
                  String time = cxe.getString("messagetime");
                  // The server's "messagetime" string is converted by TimeUtil.getLongTime into
                  // the long timestamp shown by setWhen.
                  long timelong = TimeUtil.getLongTime(time);
                  Notification nt = new Notification.Builder(context)
                          .setSmallIcon(R.drawable.notifycation_icon)
                          .setTicker("您有新客服消息，请注意查收！")
                          .setContentTitle("城小二客服")
                          .setWhen(timelong)
                          .setDefaults(Notification.DEFAULT_ALL)
                          .setContentText(content)
                          .setContentIntent(pi)
                          .getNotification();
                  nt.flags |= Notification.FLAG_AUTO_CANCEL;
                  notificationManager.notify(NOTIFICATION_FLAG, nt);
              }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) { //接到推送通知
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {//点击回调
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // A null result, for an unknown type or a parse failure, means no activity is started.
            if(openNotification(context, bundle)!=null)
             context.startActivity(openNotification(context, bundle));

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    //处理自定义的消息
    private void processCustomMessage(Context context, Bundle bundle) {

    }


    /**
     * Builds the Intent for a tapped notification from cxedata.type. "1" opens order detail, "2"
     * opens login or the introduce page, "3" opens coupons, and any other type returns null.
     * FLAG_ACTIVITY_NEW_TASK is needed because the Intent is started from a receiver Context. If
     * parsing throws, null is returned.
     */
    private Intent openNotification(Context context, Bundle bundle){
        // The Intent is created before parsing, and every failing path sets it back to null, so
        // callers never get a half-built Intent.
        Intent i=new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            JSONObject obj=new JSONObject(bundle.get(JPushInterface.EXTRA_EXTRA).toString());
            JSONObject cxe=obj.getJSONObject("cxedata");
            String type=cxe.getString("type");
            if(type.equals("1")){ // 订单
                JSONObject data=cxe.getJSONObject("orderinfo");
                // The order id is read as an int and passed on as a String extra, e.g. 42 becomes
                // "42".
                int Oid=data.getInt("oid");

                i.setClass(context,OrderDetailActivity.class);
                i.putExtra("oid",String.valueOf(Oid));
            }else if(type.equals("2")){ //消息
                // All seven msgdata fields are read with getString, so one missing key throws and
                // the method returns null.
                JSONObject data=cxe.getJSONObject("msgdata");
                String gourl=data.getString("msgurl");
                String showbtn=data.getString("showbotton");
                String iscustomer=data.getString("iscustomer");
                String isrecommend=data.getString("isrecommend");
                String recimage=data.getString("recimage");
                String rectitle=data.getString("rectitle");
                String rectext=data.getString("rectext");
                // A logged-out user gets LoginActivity flagged with "isFromJPush". The same
                // message extras are attached either way, with rectitle stored under both "title"
                // and "rectitle".
                if(!SharedUtil.getIsLogin()){
                    i.setClass(context, LoginActivity.class);
                    i.putExtra("isFromJPush", true);
                }else{
                    i.setClass(context, IntroduceActivity.class);
                }
                i.putExtra("title",rectitle);
                i.putExtra("gourl",gourl);
                i.putExtra("showbtn",showbtn);
                i.putExtra("iscustomer",iscustomer);
                i.putExtra("isrecommend",isrecommend);
                i.putExtra("recimage",recimage);
                i.putExtra("rectitle",rectitle);
                i.putExtra("rectext",rectext);
            }else if(type.equals("3")){ //优惠券
                i.setClass(context,MyCouponActivity.class);
            }else{
                i=null;
            }
        } catch (Exception e) {e.printStackTrace(); i=null;}
        return i;
    }


    /**
     * Formats each extra as a "\nkey:..., value:..." line for the debug log. The notification id
     * is read as an int and the connection flag as a boolean; every other key is read with
     * getString, so values of other types print as null.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
