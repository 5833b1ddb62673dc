/*
 * Holds a school's string id and name as a serializable value with plain accessors; both stay null
 * until their setters run.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class SchoolBean implements Serializable {

    private String Id;
    private String SchoolName;

    public String getId() {
        return Id;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }
}
