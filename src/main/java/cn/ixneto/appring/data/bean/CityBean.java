/*
 * Serializable holder of a city's id, name and parent province id, all as strings, read and
 * written only through plain getters and setters.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class CityBean implements Serializable{
    private String Id;
    private String Name;
    private String ProvinceId;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getProvinceId() {
        return ProvinceId;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setProvinceId(String provinceId) {
        ProvinceId = provinceId;
    }
}
