/*
 * Holds one call log entry: when the call started, its direction, the other number, names and
 * length, as mutable fields with no checks and no toString.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class CallRecordBean implements Serializable {
    private long StartTime;//拨打时间
    /**
     * An unset record has CallType 0, outside the three listed codes.
     */
    private int CallType;//通话方向，1=拨入；2=拨出；3=未接；
    private String ProneNum;//亲友号码
    private String SrcName;//呼叫名称，该手机在家庭组中，编辑的呼叫名称
    private String TagName;//固定标签，“不认识的号码”，“已挂断”，“家庭组”
    /**
     * As milliseconds, 90000 is a call of 1 min 30 s; divide by 1000 before showing seconds.
     */
    private long CallDuration;//通话时长，毫秒

    public long getCallDuration() {
        return CallDuration;
    }

    public int getCallType() {
        return CallType;
    }

    public String getProneNum() {
        return ProneNum;
    }

    public String getSrcName() {
        return SrcName;
    }

    public long getStartTime() {
        return StartTime;
    }

    public String getTagName() {
        return TagName;
    }

    public void setCallDuration(long callDuration) {
        CallDuration = callDuration;
    }

    public void setCallType(int callType) {
        CallType = callType;
    }

    public void setProneNum(String proneNum) {
        ProneNum = proneNum;
    }

    public void setSrcName(String srcName) {
        SrcName = srcName;
    }

    public void setStartTime(long startTime) {
        StartTime = startTime;
    }

    public void setTagName(String tagName) {
        TagName = tagName;
    }
}
