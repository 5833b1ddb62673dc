/*
 * Parses JSON into integer maps, generic maps and weather notification lists with one Gson per
 * parser, each target type given by a TypeToken subclass. mapToJson builds JSON by hand in the
 * other direction. Each factory call builds a new parser.
 */
package cn.ixneto.appring.utils;

import cn.ixneto.appring.k2.entity.WeatherNotifyBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GsonMapParser {

    private Gson gson;
    public static final String TAG = "o";

    private GsonMapParser() {
        gson = new GsonBuilder().enableComplexMapKeySerialization().create();
    }

    public static GsonMapParser create2() {
        return new GsonMapParser();
    }

    public static GsonMapParser getInstance() {
        return create2();
    }

    /**
     * Gson turns the JSON string keys into Integer keys, so {"1":"5"} gives 1→5.
     */
    public Map<Integer, Integer> parseIntegerMap(String json) {
        return gson.fromJson(json, (new IntegerMapTypeToken(this)).getType());
    }

    /**
     * The result is a TreeMap, so keys iterate in ascending order.
     */
    public Map<Integer, Integer> parseTreeMap(String json) {
        return gson.fromJson(json, (new TreeMapTypeToken(this)).getType());
    }

    /**
     * K and V are unchecked here, because the token's type is Map<String, Object>. Under Gson
     * defaults, JSON numbers become Double values.
     */
    public <K, V> Map<K, V> parseMap(String json) {
        return gson.fromJson(json, (new GenericMapTypeToken(this)).getType());
    }

    public List<WeatherNotifyBean> parseWeatherNotifyList(String json){
        return gson.fromJson(json, (new WeatherNotifyListTypeToken(this)).getType());
    }

    /**
     * Quotes both keys and values, so {1=5, 2=7} becomes {"1":"5","2":"7"} and an empty map gives
     * {}. Entry order follows the map's iteration.
     */
    public String mapToJson(Map<Integer, Integer> map) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        Set<Integer> keys = map.keySet();
        int index = 0;
        int i = keys.size();
        Iterator keyIter = keys.iterator();
        while (keyIter.hasNext()) {
            Integer key = (Integer) keyIter.next();
            sb.append("\"").append(key).append("\":\"").append(map.get(key)).append("\"");
            if (index < i - 1) {
                sb.append(",");
            }
            index++;
        }
        sb.append("}");
        return sb.toString();
    }
}
