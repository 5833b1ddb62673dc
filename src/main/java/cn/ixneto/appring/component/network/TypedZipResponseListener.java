/*
 * Applies the same Gson conversion as TypedResponseListener to the decompressed Data that
 * ZipResponseListener supplies, then passes the results to onParsed.
 */
package cn.ixneto.appring.component.network;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TypedZipResponseListener<T> extends
		ZipResponseListener {

	private Class<T> clazz;

	public TypedZipResponseListener(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	protected final void onBusinessResult(BusinessError error,
			JSONObject dataObject, JSONArray dataArray) {
		T data = null;
		List<T> objects = null;
		// A single object such as {"id":1} becomes data, and objects stays null, because the zip
		// listener passes either an object or an array, never both.
		if (clazz != null && dataObject != null) {
			Gson gson = new Gson();
			data = gson.fromJson(dataObject.toString(), clazz);
		}

		if (clazz != null && dataArray != null) {
			Gson gson = new Gson();
			objects = new ArrayList<T>();
			for (int i = 0; i < dataArray.length(); i++) {
				String object = dataArray.optString(i);
				objects.add(TextUtils.isEmpty(object) ? null : gson.fromJson(
						object, clazz));
			}
		}

		onParsed(error, dataObject, dataArray, data, objects);
	}

	/**
	 * Does nothing by default; subclasses override it to receive the results.
	 */
	protected void onParsed(BusinessError error, JSONObject dataObject,
			JSONArray dataArray, T data, List<T> objects) {
	}

}
