/*
 * Serializable red-flower task record with the same task fields and counters as AddFlowerResponse,
 * plus AccomplishTime. The two classes share no type or conversion, so values are copied by hand.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class FlowerBean implements Serializable {
    private String TaskName;      //任务的标题
    private String Id;
    private String TaskNotes;     //任务的详细说明
    private int HaveRedFlowerCount;   //当前的红花数
    private int TotalRedFlowerCount;  //红花的总数
    /**
     * AccomplishTime is a long that AddFlowerResponse lacks. It reads 0 until set, which callers
     * cannot tell apart from a stored zero.
     */
    private long AccomplishTime;

    public long getAccomplishTime() {
        return AccomplishTime;
    }

    public int getHaveRedFlowerCount() {
        return HaveRedFlowerCount;
    }

    public String getId() {
        return Id;
    }

    public String getTaskName() {
        return TaskName;
    }

    public String getTaskNotes() {
        return TaskNotes;
    }

    public int getTotalRedFlowerCount() {
        return TotalRedFlowerCount;
    }

    public void setAccomplishTime(long accomplishTime) {
        AccomplishTime = accomplishTime;
    }

    public void setHaveRedFlowerCount(int haveRedFlowerCount) {
        HaveRedFlowerCount = haveRedFlowerCount;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }

    public void setTaskNotes(String taskNotes) {
        TaskNotes = taskNotes;
    }

    public void setTotalRedFlowerCount(int totalRedFlowerCount) {
        TotalRedFlowerCount = totalRedFlowerCount;
    }
}
