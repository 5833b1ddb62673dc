/*
 * Captures ArrayList<WeatherNotifyBean> for Gson, so parseWeatherNotifyList builds an ArrayList
 * and keeps the creating parser.
 */
package cn.ixneto.appring.utils;

import cn.ixneto.appring.k2.entity.WeatherNotifyBean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class WeatherNotifyListTypeToken extends TypeToken<ArrayList<WeatherNotifyBean>> {
    final GsonMapParser parser;

    WeatherNotifyListTypeToken(GsonMapParser gsonmapparser) {
        super();
        parser = gsonmapparser;
    }
}
