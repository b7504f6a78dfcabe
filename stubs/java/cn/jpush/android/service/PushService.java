// Stand-in for the JPush SDK's PushService. Started by the app's alarms, it has nothing to
// connect to and stops. deliver() hands a push to the app as the service would: a broadcast
// with a JPushInterface action, the message and the extras JSON.
package cn.jpush.android.service;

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
}
