// Stand-in for the Meiqia SDK's MQMessageManager: looks up the messages MQManager keeps. The
// agent is always the one customer service ("客服").
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;

public class MQMessageManager {
    private final MQManager manager;

    private MQMessageManager(MQManager manager) {
        this.manager = manager;
    }

    public static MQMessageManager getInstance(Context context) {
        return new MQMessageManager(MQManager.getInstance(context));
    }

    public MQMessage getMQMessage(String msgId) {
        return manager.find(msgId);
    }

    public String getCurrentAgent() {
        return "客服";
    }
}
