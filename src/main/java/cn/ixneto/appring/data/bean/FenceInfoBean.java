/*
 * Serializable summary of a fence: id, name, location text, a string radius and shape type, and
 * integer type, category, status and entry flag. Its toString gives a multi-line text dump of all
 * nine fields.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

/**
 * 电子围栏信息
 */

public class FenceInfoBean implements Serializable {

    /**
     * A string here, unlike the float radius in DotsFenceInfoBean, so numeric use needs parsing by
     * the caller.
     */
    private String CircleRadius;
    private int EntryFenceFlag;
    private int FenceCategory;
    private String FenceId;
    private String FenceLocation;
    private String FenceName;
    private int FenceStatus;
    private int FenceType;
    /**
     * Also a string, whereas DotsFenceInfoBean holds ShapeType as an int.
     */
    private String ShapeType;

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

    public int getFenceType() {
        return FenceType;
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

    public void setFenceType(int fenceType) {
        FenceType = fenceType;
    }

    public void setShapeType(String shapeType) {
        ShapeType = shapeType;
    }

    @Override
    public String toString() {
        // Writes one "Name:value" pair per line in a fixed order, ending without a newline, and
        // null string fields print as "null". For example, FenceId "7" and ShapeType "1" start the
        // text with "FenceId:7\nShapeType:1\n".
        StringBuilder sb = new StringBuilder();
        // Separator placed between pairs; changing it reshapes the whole dump.
        String spaceStr = "\n";
        sb.append("FenceId:")
                .append(FenceId)
                .append(spaceStr)
                .append("ShapeType:")
                .append(ShapeType)
                .append(spaceStr)
                .append("FenceName:")
                .append(FenceName)
                .append(spaceStr)
                .append("FenceLocation:")
                .append(FenceLocation)
                .append(spaceStr)
                .append("FenceType:")
                .append(FenceType)
                .append(spaceStr)
                .append("CircleRadius:")
                .append(CircleRadius)
                .append(spaceStr)
                .append("FenceCategory:")
                .append(FenceCategory)
                .append(spaceStr)
                .append("EntryFenceFlag:")
                .append(EntryFenceFlag)
                .append(spaceStr)
                .append("FenceStatus:")
                .append(FenceStatus);
        return sb.toString();
    }

}
