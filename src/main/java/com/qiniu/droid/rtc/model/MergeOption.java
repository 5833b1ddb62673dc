package com.qiniu.droid.rtc.model;

import com.qiniu.droid.rtc.util.JsonUtils;

import org.json.JSONObject;

/**
 * Where one user's stream sits in the merged output.
 */
public class MergeOption {
    private String userId;
    private int x;
    private int y;
    private int z;
    private int width;
    private int height;
    private boolean hidden;
    private boolean audioMuted;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setAudioMuted(boolean audioMuted) {
        this.audioMuted = audioMuted;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "x", x);
        JsonUtils.put(json, "y", y);
        JsonUtils.put(json, "z", z);
        JsonUtils.put(json, "w", width);
        JsonUtils.put(json, "h", height);
        JsonUtils.put(json, "hidden", hidden);
        JsonUtils.put(json, "muted", audioMuted);
        return json;
    }

    @Override
    public String toString() {
        return userId + ": [" + x + "," + y + "," + z + "," + width + "," + height + "], hidden = " + hidden
                + ", muted = " + audioMuted;
    }
}
