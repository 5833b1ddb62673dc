/*
 * Serializable description of a fence holding both a centre point with radius and a list of
 * FenceDotBean points, plus id, name, location text and two integer codes. Nothing here interprets
 * ShapeType, so callers decide which geometry to use.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;
import java.util.List;

public class DotsFenceInfoBean implements Serializable {
    private FenceDotBean CircleCentre;
    /**
     * A float here, while FenceInfoBean keeps the radius as a string.
     */
    private float CircleRadius;
    /**
     * The setter stores the caller's list itself, so later changes to that list show through
     * getFenceDotArray.
     */
    private List<FenceDotBean> FenceDotArray;
    private String FenceId;
    private String FenceLocation;
    private String FenceName;
    private int FenceType;
    private int ShapeType;

    public FenceDotBean getCircleCentre() {
        return CircleCentre;
    }

    public float getCircleRadius() {
        return CircleRadius;
    }

    public List<FenceDotBean> getFenceDotArray() {
        return FenceDotArray;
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

    public int getFenceType() {
        return FenceType;
    }

    public int getShapeType() {
        return ShapeType;
    }

    public void setCircleCentre(FenceDotBean circleCentre) {
        CircleCentre = circleCentre;
    }

    public void setCircleRadius(float circleRadius) {
        CircleRadius = circleRadius;
    }

    public void setFenceDotArray(List<FenceDotBean> fenceDotArray) {
        FenceDotArray = fenceDotArray;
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

    public void setFenceType(int fenceType) {
        FenceType = fenceType;
    }

    public void setShapeType(int shapeType) {
        ShapeType = shapeType;
    }
}
