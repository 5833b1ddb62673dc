/*
 * Converts the Data that the JSON handler passes to onResult into beans of the given class with
 * Gson, and passes the raw and converted values to onTypedResult. With the no-argument constructor
 * no class is set, so the typed values stay null.
 */
package cn.ixneto.appring.component.network;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TypedJsonHandler<T> extends BaseJsonHandler {

	private Class<T> responseClass;

	public TypedJsonHandler() {
	}

	public TypedJsonHandler(Class<T> clazz) {
		responseClass = clazz;
	}

	protected void onTypedResult(BusinessError error, JSONObject dataObject,
			JSONArray dataList, T typedData, List<T> typedList) {
	}

	@Override
	protected final void onResult(BusinessError error, JSONObject dataObject,
			JSONArray dataList) {
		T typedData = null;
		List<T> typedList = null;

		// Parse data object to java bean.
		if (responseClass != null && dataObject != null) {
			Gson gson = new Gson();
			typedData = gson.fromJson(dataObject.toString(), responseClass);
		}

		// Parse data array to java bean list.
		if (responseClass != null && dataList != null) {
			Gson gson = new Gson();
			typedList = new ArrayList<T>();

			for (int i = 0; i < dataList.length(); i++) {
				String json = dataList.optString(i);

				T group = null;
				// Empty elements are kept as null entries so the list lines up with the array,
				// e.g. three elements with an empty second one give [bean, null, bean].
				if (!TextUtils.isEmpty(json)) {
					group = new Gson().fromJson(json, responseClass);
				}

				typedList.add(group);
			}
		}

		onTypedResult(error, dataObject, dataList, typedData, typedList);
	}
}
