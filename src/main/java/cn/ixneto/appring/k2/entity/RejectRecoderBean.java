/*
 * Serializable record of a telephone number with its upload time and location, all held as
 * strings.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class RejectRecoderBean implements Serializable {
    private String Telephone;
    private String UploadTime;
    /**
     * Province, country and city are independent fields. Nothing here composes them into one place
     * name, and any of them may be null.
     */
    private String Province;
    private String Country;
    private String City;

    public String getCity() {
        return City;
    }

    public String getCountry() {
        return Country;
    }

    public String getProvince() {
        return Province;
    }

    public String getTelephone() {
        return Telephone;
    }

    public String getUploadTime() {
        return UploadTime;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public void setUploadTime(String uploadTime) {
        UploadTime = uploadTime;
    }
}
