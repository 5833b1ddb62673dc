package com.qiniu.droid.rtc.model;

import com.qiniu.droid.rtc.util.JsonUtils;

import org.json.JSONObject;

/**
 * A server-side merge of the room's streams into one output. A default job gets its size, rate
 * and stretch mode from RtcManager.setMergeJob.
 */
public class MergeJob {
    private String id;
    private String publishUrl;
    private int width;
    private int height;
    private int fps;
    private int bitrate;
    private QNStretchMode stretchMode = QNStretchMode.ASPECT_FILL;
    private boolean defaultSetting = true;

    public MergeJob(String id, String publishUrl) {
        this.id = id;
        this.publishUrl = publishUrl;
    }

    public String getId() {
        return id;
    }

    public boolean isDefaultSetting() {
        return defaultSetting;
    }

    public void setWidth(int width) {
        this.width = width;
        defaultSetting = false;
    }

    public void setHeight(int height) {
        this.height = height;
        defaultSetting = false;
    }

    public void setFps(int fps) {
        this.fps = fps;
        defaultSetting = false;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
        defaultSetting = false;
    }

    public void setStretchMode(QNStretchMode stretchMode) {
        this.stretchMode = stretchMode;
        defaultSetting = false;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "id", id);
        JsonUtils.put(json, "publishUrl", publishUrl);
        JsonUtils.put(json, "width", width);
        JsonUtils.put(json, "height", height);
        JsonUtils.put(json, "fps", fps);
        JsonUtils.put(json, "bitrate", bitrate);
        JsonUtils.put(json, "stretchMode", stretchMode.name().toLowerCase());
        return json;
    }
}
