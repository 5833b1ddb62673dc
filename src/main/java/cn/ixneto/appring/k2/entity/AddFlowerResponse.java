/*
 * Carries a task's id and text together with two int counters, the flowers held and the overall
 * total. Nothing here checks that the held count stays at or below the total.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class AddFlowerResponse implements Serializable {
    private String TaskName;      //任务的标题
    private String Id;
    private String TaskNotes;     //任务的详细说明
    /**
     * Unset ints read as 0, so a response with no counts set reports zero of zero.
     */
    private int HaveRedFlowerCount;   //当前的红花数
    private int TotalRedFlowerCount;  //红花的总数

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
