/*
 * Gson layer over BaseResponseListener that converts Data into instances of the given class, then
 * calls onParsed with both the raw JSON and the typed results.
 */
package cn.ixneto.appring.component.network;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TypedResponseListener<T> extends BaseResponseListener {
	private Class<T> clazz;

	/**
	 * With no class, no conversion happens, and data and objects reach onParsed as null.
	 */
	public TypedResponseListener() {
	}

	public TypedResponseListener(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	protected final void onBusinessResult(BusinessError error,
			JSONObject dataObject, JSONArray dataArray) {
		T data = null;
		List<T> objects = null;
		if (clazz != null && dataObject != null) {
			Gson gson = new Gson();
			data = gson.fromJson(dataObject.toString(), clazz);
		}

		if (clazz != null && dataArray != null) {
			Gson gson = new Gson();
			objects = new ArrayList<T>();
			for (int i = 0; i < dataArray.length(); i++) {
				String object = dataArray.optString(i);
				// Empty elements are added as null, so list index i still matches dataArray index
				// i.
				objects.add(TextUtils.isEmpty(object) ? null : gson.fromJson(
						object, clazz));
			}
		}

		onParsed(error, dataObject, dataArray, data, objects);
	}

	protected void onParsed(BusinessError error, JSONObject dataObject,
			JSONArray dataArray, T data, List<T> objects) {
	}

}
