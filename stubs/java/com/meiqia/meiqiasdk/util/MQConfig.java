// Stand-in for the Meiqia SDK's MQConfig: init() makes a client current (the answer reaches the
// callback on the main thread), ui holds the settings the conversation screen applies.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.MQManager;
import com.meiqia.core.callback.OnInitCallback;

public class MQConfig {
    public static void init(Context context, String appKey, final OnInitCallback callback) {
        final String clientId = MQManager.getInstance(context).setCurrentClient(null);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(clientId));
    }

    public static class ui {
        public static MQTitleGravity titleGravity = MQTitleGravity.LEFT;
        public static int backArrowIconResId;
        public static int titleBackgroundResId;
        public static int titleTextColorResId;

        public enum MQTitleGravity {
            LEFT, CENTER
        }
    }
}
