/*
 * Serializable holder for a watch working-status entry: a String child ID, a long creation time
 * and an int status, read and written through plain accessors.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class WorkLogBean implements Serializable{

    /**
     * ChildId	童鞋ID
     * CreateTime 手表日志创建时间
     */

    private String ChildId;
    /**
     * Kept as a long here, while WatchLogBean keeps its times as Strings.
     */
    private long CreateTime;
    /**
     * The status is a raw int, and no constants for its values are defined in this class.
     */
    private int WatchWorkingStatus;
    
    public String getChildId() {
        return ChildId;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public int getWatchWorkingStatus() {
        return WatchWorkingStatus;
    }

    public void setChildId(String childId) {
        ChildId = childId;
    }

    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }

    public void setWatchWorkingStatus(int watchWorkingStatus) {
        WatchWorkingStatus = watchWorkingStatus;
    }
}
