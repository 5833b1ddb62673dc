/*
 * Pairs a relation name with an integer type. The type starts at 0 and the name at null until they
 * are set, and the class does not implement Serializable.
 */
package cn.ixneto.appring.data.bean;

public class RelationBean {

    private String relationName;
    private int relationType = 0;

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public String getRelationName() {
        return relationName;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }
}
