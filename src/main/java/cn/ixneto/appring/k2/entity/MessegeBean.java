/*
 * Serializable pushed message with text, a long push time and an int push type. Unlike
 * MessageBean, its time is numeric and its fields are private.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class MessegeBean implements Serializable {
    private String Message;
    private long PushTime;
    private int PushType;

    public String getMessage() {
        return Message;
    }

    public long getPushTime() {
        return PushTime;
    }

    public int getPushType() {
        return PushType;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setPushTime(long pushTime) {
        PushTime = pushTime;
    }

    public void setPushType(int pushType) {
        PushType = pushType;
    }
}
