/*
 * Holds one reminder or plan entry as plain serializable data with getter and setter pairs, and
 * orders entries by time of day. compareTo turns each entry's RemindTime into minutes since
 * midnight and compares those numbers. Date, weekday and all other fields play no part in the
 * ordering.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class TaskDateBean implements Serializable,Comparable{

    String RemindContent;
    String RemindDate;
    /**
     * compareTo reads this as "hours:minutes" and uses only the first two colon-separated parts,
     * so "08:15:59" sorts as 08:15 (495 minutes).
     */
    String RemindTime;
    String WeekDay;
    String Id;
    int Type;
    int loop;   // 循环提醒
    int OperationType; //操作类型
    int AdvanceDay;//提前几天提醒
    int ChildId;//计划对象
    int Colour;//计划颜色
    long OperationTime;

    public int getAdvanceDay() {
        return AdvanceDay;
    }
    public int getChildId() {
        return ChildId;
    }

    public int getColour() {
        return Colour;
    }

    public String getId() {
        return Id;
    }

    public int getLoop() {
        return loop;
    }

    public long getOperationTime() {
        return OperationTime;
    }

    public int getOperationType() {
        return OperationType;
    }

    public String getRemindContent() {
        return RemindContent;
    }

    public String getRemindDate() {
        return RemindDate;
    }

    public String getRemindTime() {
        return RemindTime;
    }

    public int getType() {
        return Type;
    }

    public String getWeekDay() {
        return WeekDay;
    }

    public void setAdvanceDay(int advanceDay) {
        AdvanceDay = advanceDay;
    }

    public void setChildId(int childId) {
        ChildId = childId;
    }

    public void setColour(int colour) {
        Colour = colour;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public void setOperationTime(long operationTime) {
        OperationTime = operationTime;
    }

    public void setOperationType(int operationType) {
        OperationType = operationType;
    }

    public void setRemindContent(String remindContent) {
        RemindContent = remindContent;
    }

    public void setRemindDate(String remindDate) {
        RemindDate = remindDate;
    }

    public void setRemindTime(String remindTime) {
        RemindTime = remindTime;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setWeekDay(String weekDay) {
        WeekDay = weekDay;
    }


    /**
     * The argument is cast to TaskDateBean, so comparing with any other type throws
     * ClassCastException. Two entries whose times both fail to parse both get Integer.MAX_VALUE
     * and compare as equal.
     */
    @Override
    public int compareTo(Object obj) {
        int tobjTime = 0;
        TaskDateBean taskDateBea = (TaskDateBean) obj;
        // A null RemindTime on the other entry makes split throw NullPointerException, which the
        // catch below does not handle; the same holds for this entry's own time.
        String[] timeStr = taskDateBea.getRemindTime().split(":");
        try {
            // "9:5" gives 9*60+5 = 545. There is no range check, so "25:99" gives 1599 and sorts
            // after "23:59" (1439).
            tobjTime = Integer.parseInt(timeStr[0]) * 60 + Integer.parseInt(timeStr[1]);

        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            // If the other entry's time is not a valid time, it sorts after every valid time.
            tobjTime = Integer.MAX_VALUE;
        }
        int tTime = 0;
        String[] objTimestr = RemindTime.split(":");
        try {
            tTime = Integer.parseInt(objTimestr[0]) * 60 + Integer.parseInt(objTimestr[1]);

        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            // If this entry's own time is not a valid time, it sorts after every valid time.
            tTime = Integer.MAX_VALUE;
        }
        // Ascending by time: "07:05" (425) against "09:30" (570) gives a negative result, so 07:05 comes first.
        return Integer.compare(tTime, tobjTime);
    }
}
