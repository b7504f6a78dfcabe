// Stand-in for the JPush SDK's PushService. Started by the app's alarms, it has nothing to
// connect to and stops. deliver() hands a push to the app as the service would: a broadcast
// with a JPushInterface action, the message and the extras JSON. notify() shows a notification
// push as the service would: tapping it broadcasts ACTION_NOTIFICATION_OPENED.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

public class PushService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void deliver(Context context, String action, String message, String extra) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, message)
                .putExtra(JPushInterface.EXTRA_EXTRA, extra));
    }

    public static void notify(Context context, int id, String title, String message, String extra) {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id).putExtra(JPushInterface.EXTRA_EXTRA, extra);
        Notification n = new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(title).setContentText(message).setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened, PendingIntent.FLAG_UPDATE_CURRENT)).build();
        ((NotificationManager) context.getSystemService(NOTIFICATION_SERVICE)).notify(id, n);
        context.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(context.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id).putExtra(JPushInterface.EXTRA_EXTRA, extra));
    }
}
