// Stand-in for the Xiaomi push SDK's MiPushMessage.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private String title;
    private String content;
    private int notifyId;
    private final Map<String, String> extra = new HashMap<>();

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "title=" + title + ", content=" + content + ", notifyId=" + notifyId + ", extra=" + extra;
    }
}
