/*
 * Captures ArrayList<WeatherNotifyBean> as the runtime type for Gson list parsing; the stored
 * owner is not read here.
 */
package cn.ixneto.appring.utils;

import cn.ixneto.appring.k2.entity.WeatherNotifyBean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class WeatherListTypeToken extends TypeToken<ArrayList<WeatherNotifyBean>> {
    final GsonHelper owner;

    WeatherListTypeToken(GsonHelper owner) {
        super();
        this.owner = owner;
    }
}
