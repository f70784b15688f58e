package com.xiaomi.mipush.sdk;

import java.util.Map;

/*
 * Stand-in (SPI) of the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry serves: push is not
 * supported on this device, so registration never completes and there is no reg id.
 */
public class MiPushMessage {
    private String content;
    private String topic;
    private String alias;
    private Map<String, String> extra;

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
