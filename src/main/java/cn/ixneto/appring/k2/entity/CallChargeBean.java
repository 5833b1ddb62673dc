/*
 * Serializable record of a content string with a long timestamp, tagged with a child id, an int
 * type and an IMEI string.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class CallChargeBean implements Serializable {
    private int childId;
    private int type;
    private String IMEI;
    private String Content;
    /**
     * TimeTick is a long and reads 0 until set; this class does not fix its unit.
     */
    private long TimeTick;

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public long getTimeTick() {
        return TimeTick;
    }

    public void setTimeTick(long timeTick) {
        TimeTick = timeTick;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
