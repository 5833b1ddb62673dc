// Stand-in for the Xiaomi push SDK's MiPushMessage.
package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private String title;
    private String content;
    private int notifyId;
    private final Map<String, String> extra = new HashMap<>();

    MiPushMessage(String title, String content, int notifyId, Bundle extra) {
        this.title = title;
        this.content = content;
        this.notifyId = notifyId;
        if (extra != null) {
            for (String key : extra.keySet()) {
                this.extra.put(key, extra.getString(key));
            }
        }
    }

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
