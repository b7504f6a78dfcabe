// Stand-in for the Meiqia SDK's MQMessage: a text message of a chat, from the client or the agent.
package com.meiqia.core.bean;

public class MQMessage {
    public static final String TYPE_FROM_CLIENT = "client";
    public static final String TYPE_FROM_AGENT = "agent";

    private final String id;
    private final String from_type;
    private final String content;
    private final long created_on = System.currentTimeMillis();

    public MQMessage(String id, String from_type, String content) {
        this.id = id;
        this.from_type = from_type;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getFrom_type() {
        return from_type;
    }

    public String getContent() {
        return content;
    }

    public long getCreated_on() {
        return created_on;
    }
}
