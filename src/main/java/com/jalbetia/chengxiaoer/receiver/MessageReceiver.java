/*
 * Turns chat-SDK broadcasts into a notification that opens the chat screen. On the new-message
 * action it looks up the message by the "msgId" extra and shows its content and creation time. The
 * tap target is built on every broadcast, before the action is even checked.
 */
package com.jalbetia.chengxiaoer.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meiqia.core.MQMessageManager;
import com.meiqia.core.bean.MQMessage;
import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.my.ChatActivity;

public class MessageReceiver extends BroadcastReceiver {

    private NotificationManager notificationManager;
    private static final int NOTIFICATION_FLAG = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent newintn = ChatActivity.newIntent(context);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by the latest newIntent result.
        PendingIntent pi = PendingIntent.getActivity(context, 0, newintn, PendingIntent.FLAG_UPDATE_CURRENT);
        // 新消息到达
        String action=intent.getAction();
        if ("new_msg_received_action".equals(action)) {
            String msgId = intent.getStringExtra("msgId");
            MQMessageManager mqMessageManager = MQMessageManager.getInstance(context);
            MQMessage msg = mqMessageManager.getMQMessage(msgId);
            // getNotification is the older builder call that returns the built Notification;
            // setDefaults(DEFAULT_ALL) turns on the default sound, vibration and lights.
            Notification nt=new Notification.Builder(context)
                    .setSmallIcon(R.drawable.notifycation_icon)
                    .setTicker( "您有新客服消息，请注意查收！")
                    .setContentTitle("城小二客服")
                    .setWhen(msg.getCreated_on())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentText(msg.getContent())
                    .setContentIntent(pi)
                    .getNotification();
            // FLAG_AUTO_CANCEL removes the notification once the user taps it.
            nt.flags |= Notification.FLAG_AUTO_CANCEL;
            // The fixed id 1 replaces any shown notification rather than stacking a new one.
            // PushReceiver posts under the same id value, so the two replace each other.
            notificationManager.notify(NOTIFICATION_FLAG, nt);
        } else if ("agent_inputting_action".equals(action)) {
            // 客服正在输入
        } else if ("agent_change_action".equals(action)) {
            MQMessageManager mqMessageManager = MQMessageManager.getInstance(context);
            mqMessageManager.getCurrentAgent();
        }
    }
}
