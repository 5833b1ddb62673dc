/*
 * Carries one weather reading as plain serializable data. Every field, including temperature and
 * PM, is a String, so nothing is parsed or converted. Callers get back exactly what was set,
 * including null.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class WeatherBean implements Serializable {

    private String PM;
    private String Area;
    /**
     * Stored as text; a caller that needs a number must parse it and handle bad input itself.
     */
    private String Temperature;
    private String City;
    private String Type;
    private String Weather;

    public String getArea() {
        return Area;
    }

    public String getCity() {
        return City;
    }

    public String getPM() {
        return PM;
    }

    public String getTemperature() {
        return Temperature;
    }

    public String getType() {
        return Type;
    }

    public String getWeather() {
        return Weather;
    }

    public void setArea(String area) {
        Area = area;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setPM(String PM) {
        this.PM = PM;
    }

    public void setTemperature(String temperature) {
        Temperature = temperature;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setWeather(String weather) {
        Weather = weather;
    }
}
