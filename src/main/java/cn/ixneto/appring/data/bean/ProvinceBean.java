/*
 * Holds a province entry: a string id, a name and a list of CityBean entries. The setter keeps the
 * list reference it is given and the getter returns that same reference, and the list is null if
 * it was never set.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;
import java.util.List;

public class ProvinceBean implements Serializable {

    private String Id;
    private String Name;
    private List<CityBean> CityList;

    public List<CityBean> getCityList() {
        return CityList;
    }

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public void setCityList(List<CityBean> cityList) {
        CityList = cityList;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setName(String name) {
        Name = name;
    }

}
