/*
 * Holds one fence entry together with a linked class schedule. It has integer category, entry flag
 * and status fields, and string name, id, fence type, shape type, radius and location fields.
 * Every field is stored and returned unchanged. The radius and location stay as text here, so any
 * numeric or coordinate parsing happens in the code that reads them.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

/**
 * 学校围栏
 */
public class SchoolInfoBean implements Serializable {

    private int FenceCategory;
    private int EntryFenceFlag;
    private String FenceName;
    private int FenceStatus;
    private String FenceId;
    private String FenceType;
    private String ShapeType;
    /**
     * A String here, unlike the float CircleRadius in SchoolFenceDetailBean; this class never
     * parses it, so a non-numeric value passes through untouched.
     */
    private String CircleRadius;
    /**
     * The location is kept as one opaque string; the class does not split it into coordinates.
     */
    private String FenceLocation;

    /**
     * Serializing this bean with a non-null schedule succeeds only if ClassScheduleBean is
     * Serializable too; otherwise writeObject throws NotSerializableException.
     */
    private ClassScheduleBean Schedule;

    public String getCircleRadius() {
        return CircleRadius;
    }

    public int getEntryFenceFlag() {
        return EntryFenceFlag;
    }

    public int getFenceCategory() {
        return FenceCategory;
    }

    public String getFenceId() {
        return FenceId;
    }

    public String getFenceLocation() {
        return FenceLocation;
    }

    public String getFenceName() {
        return FenceName;
    }

    public int getFenceStatus() {
        return FenceStatus;
    }

    public String getFenceType() {
        return FenceType;
    }

    public ClassScheduleBean getSchedule() {
        return Schedule;
    }

    public String getShapeType() {
        return ShapeType;
    }

    public void setCircleRadius(String circleRadius) {
        CircleRadius = circleRadius;
    }

    public void setEntryFenceFlag(int entryFenceFlag) {
        EntryFenceFlag = entryFenceFlag;
    }

    public void setFenceCategory(int fenceCategory) {
        FenceCategory = fenceCategory;
    }

    public void setFenceId(String fenceId) {
        FenceId = fenceId;
    }

    public void setFenceLocation(String fenceLocation) {
        FenceLocation = fenceLocation;
    }

    public void setFenceName(String fenceName) {
        FenceName = fenceName;
    }

    public void setFenceStatus(int fenceStatus) {
        FenceStatus = fenceStatus;
    }

    public void setFenceType(String fenceType) {
        FenceType = fenceType;
    }

    public void setSchedule(ClassScheduleBean schedule) {
        Schedule = schedule;
    }

    public void setShapeType(String shapeType) {
        ShapeType = shapeType;
    }
}
