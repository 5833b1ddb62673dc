/*
 * Wraps a Gson built with complex map key serialization. It parses JSON into integer maps and
 * weather bean lists, with TypeToken subclasses carrying the generic types, and builds JSON for
 * integer maps by hand.
 */
package cn.ixneto.appring.utils;

import cn.ixneto.appring.k2.entity.WeatherNotifyBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Map;

public class GsonHelper {
	public static final String TAG = GsonHelper.class.getSimpleName();

	private Gson gson ;

	/**
	 * Every call returns a fresh instance with its own Gson.
	 */
	public static  GsonHelper getInstance(){
		return new GsonHelper();
	}

	private GsonHelper(){
		gson =  new GsonBuilder().enableComplexMapKeySerialization().create();
	}

	/**
	 * 解析Map集合
	 */
	public Map<Integer, Integer> parseIntMap(String data) {
		return gson.fromJson(data, new IntMapTypeToken(this).getType());
	}

    /**
     * 解析Map集合
     */
    public Map<Integer, Integer> parseTreeMap(String data) {

        return gson.fromJson(data, new TreeMapTypeToken(GsonMapParser.create2()).getType());
    }
	/**
	 * 解析WeatherNotifyBean集合
	 */
	public List<WeatherNotifyBean> parseWeatherList(String data) {
		return gson.fromJson(data, new WeatherListTypeToken(this).getType());
	}

	/**
	 * 将IntMap类型的集合转为Json字符串
	 */
	public String intMapToJson(Map<Integer, Integer> map) {
		StringBuilder buffer = new StringBuilder();
		buffer.append("{");
		int size = map.keySet().size();
		int pos = 0;
		for (Integer key : map.keySet()) {
			// Both key and value are quoted, so {1=2, 3=4} becomes {"1":"2","3":"4"}, and an empty
			// map yields {}.
			buffer.append("\"").append(key).append("\":").append("\"").append(map.get(key)).append("\"");
			// pos counts the entries written, so a comma follows every entry except the last.
			if (pos < size - 1) {
				buffer.append(",");
			}
			pos++;
		}
		buffer.append("}");
		return buffer.toString();
	}
}
