/*
 * Holds one push event's data for the receiver callbacks, and is Serializable so it can travel as
 * an Intent extra. A default instance reports JPUSH, with empty title, content and extra and with
 * null rawData and msg; setters fill in what a channel provides.
 */
package com.seltezo.pushlibrary.model;

import java.io.Serializable;
import java.util.Map;

public class ReceiverInfo implements Serializable{
    private PushTargetEnum pushTarget = PushTargetEnum.JPUSH;
    private String title = "";
    private String content = "";
    private String extra = "";
    private Object rawData;

    /**
     * Payload as string key-value pairs; it stays null unless set.
     */
    private Map<String, String> msg;

    public ReceiverInfo(){}
    /**
     * Each argument is stored as given, so passing null for title, content or extra replaces the
     * empty-string defaults.
     */
    public ReceiverInfo(PushTargetEnum pushTarget, String title, String content, String extra, Object rawData, Map<String, String> msg) {
        this.pushTarget = pushTarget;
        this.title = title;
        this.content = content;
        this.extra = extra;
        this.rawData = rawData;
        this.msg = msg;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public Map<String, String> getMsg() {
        return msg;
    }

    public PushTargetEnum getPushTarget() {
        return pushTarget;
    }

    public Object getRawData() {
        return rawData;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMsg(Map<String, String> msg) {
        this.msg = msg;
    }

    public void setPushTarget(PushTargetEnum pushTarget) {
        this.pushTarget = pushTarget;
    }

    public void setRawData(Object rawData) {
        this.rawData = rawData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Builds a one-line debug form: the string fields are wrapped in single quotes, while
        // rawData and msg print through their own toString, or as null.
        return "ReceiverInfo{" +
                "pushTarget=" + pushTarget +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", extra='" + extra + '\'' +
                ", rawData=" + rawData +
                ", msg=" + msg +
                '}';
    }
}
