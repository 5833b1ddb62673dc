/*
 * Describes a school fence. It carries a string id, a list of FenceDotBean points, and a circle
 * given as a centre point and a float radius. No method here checks which of these are filled, and
 * all of them are kept exactly as set.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学校围栏
 */
public class SchoolFenceDetailBean implements Serializable {

    private String Id;
    private List<FenceDotBean> FenceDotArray;
    /**
     * Kept as a float, whereas SchoolInfoBean keeps its CircleRadius as a String, so a value moved
     * between the two needs an explicit conversion.
     */
    private float CircleRadius;
    /**
     * Serializing this bean with a non-null centre or dot list works only if FenceDotBean is
     * itself Serializable, because Java serialization walks into these fields.
     */
    private FenceDotBean CircleCentre;

    public FenceDotBean getCircleCentre() {
        return CircleCentre;
    }

    public float getCircleRadius() {
        return CircleRadius;
    }

    public List<FenceDotBean> getFenceDotArray() {
        return FenceDotArray;
    }

    public String getId() {
        return Id;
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

    public void setId(String id) {
        Id = id;
    }
}
