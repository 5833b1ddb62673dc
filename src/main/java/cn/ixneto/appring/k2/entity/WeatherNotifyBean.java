/*
 * Carries one weather notice as plain serializable data: the area, city and province, the category
 * and level, their Def-prefixed counterparts, and the text content. Each field is a String read
 * and written through a getter and setter pair with no validation. Null or empty values therefore
 * pass through unchanged.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class WeatherNotifyBean implements Serializable {

    private String Area;
    private String City;
    private String Province;
    /**
     * DefLevel and DefCategory are separate from Level and Category, so setting one field of a
     * pair leaves the other untouched.
     */
    private String DefLevel;
    private String DefCategory;
    private String Category;
    private String Content;
    private String Level;

    public String getArea() {
        return Area;
    }

    public String getCategory() {
        return Category;
    }

    public String getCity() {
        return City;
    }

    public String getContent() {
        return Content;
    }

    public String getDefCategory() {
        return DefCategory;
    }

    public String getDefLevel() {
        return DefLevel;
    }

    public String getLevel() {
        return Level;
    }

    public String getProvince() {
        return Province;
    }

    public void setArea(String area) {
        Area = area;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setDefCategory(String defCategory) {
        DefCategory = defCategory;
    }

    public void setDefLevel(String defLevel) {
        DefLevel = defLevel;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public void setProvince(String province) {
        Province = province;
    }
}
