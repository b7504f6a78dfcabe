// Stand-in for the Meiqia SDK's MQManager: a chat service kept in memory. It creates client ids
// (any id it is given counts as a client) and keeps each client's messages and unread agent
// messages. Answers reach the callbacks on the main thread. receiveAgentMessage() delivers an
// agent message as the service would: it is stored as unread and announced by the broadcast
// "new_msg_received_action" with the extra "msgId".
package com.meiqia.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnGetMQClientIdCallBackOn;
import com.meiqia.core.callback.OnGetMessageListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MQManager {
    private static MQManager instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, List<MQMessage>> messages = new HashMap<>();
    private final Map<String, List<MQMessage>> unread = new HashMap<>();
    private String current;

    private MQManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) instance = new MQManager(context);
        return instance;
    }

    public void openMeiqiaService() {
    }

    public void closeMeiqiaService() {
    }

    public void createMQClient(final OnGetMQClientIdCallBackOn callback) {
        final String id = setCurrentClient(UUID.randomUUID().toString());
        main.post(() -> callback.onSuccess(id));
    }

    /** Makes the client current (null: the current one, or a new one if there is none). */
    public synchronized String setCurrentClient(String clientId) {
        current = clientId != null ? clientId : current != null ? current : UUID.randomUUID().toString();
        return current;
    }

    public void getUnreadMessages(String clientId, final OnGetMessageListCallback callback) {
        final List<MQMessage> list;
        synchronized (this) {
            list = new ArrayList<>(list(unread, clientId));
        }
        main.post(() -> callback.onSuccess(list));
    }

    public void getUnreadMessages(OnGetMessageListCallback callback) {
        String clientId;
        synchronized (this) {
            clientId = current;
        }
        getUnreadMessages(clientId, callback);
    }

    /** All the client's messages, oldest first; they are now read. */
    public synchronized List<MQMessage> readMessages(String clientId) {
        list(unread, clientId).clear();
        return new ArrayList<>(list(messages, clientId));
    }

    public synchronized void sendTextMessage(String clientId, String text) {
        list(messages, clientId).add(new MQMessage(UUID.randomUUID().toString(), MQMessage.TYPE_FROM_CLIENT, text));
    }

    /** Delivers an agent message to the client (null: the current one). */
    public MQMessage receiveAgentMessage(String clientId, String content) {
        MQMessage m = new MQMessage(UUID.randomUUID().toString(), MQMessage.TYPE_FROM_AGENT, content);
        synchronized (this) {
            String id = clientId != null ? clientId : setCurrentClient(null);
            list(messages, id).add(m);
            list(unread, id).add(m);
        }
        context.sendBroadcast(new Intent("new_msg_received_action").setPackage(context.getPackageName())
                .putExtra("msgId", m.getId()));
        return m;
    }

    synchronized MQMessage find(String msgId) {
        for (List<MQMessage> l : messages.values()) {
            for (MQMessage m : l) {
                if (m.getId().equals(msgId)) return m;
            }
        }
        return null;
    }

    private static List<MQMessage> list(Map<String, List<MQMessage>> map, String clientId) {
        List<MQMessage> l = map.get(clientId);
        if (l == null) map.put(clientId, l = new ArrayList<>());
        return l;
    }
}
