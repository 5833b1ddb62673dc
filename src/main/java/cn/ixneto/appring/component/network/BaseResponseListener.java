/*
 * Volley listener that unwraps the "d" block of a JSON response, turns its Code and Message into a
 * BusinessError, and hands Data to onBusinessResult as an array or, failing that, as an object.
 * Subclasses implement onBusinessResult and may override allowsFallback, isEmptyData or
 * parseBusinessError. A message containing SESSIONKEY in any letter case goes to the application's
 * session dialog instead of the callback.
 */
package cn.ixneto.appring.component.network;

import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.common.log.Logger;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <ol>
 * <li>检查返回值是否有错误<br />
 * 判断逻辑是取“d”节点的“Code”值，缺少或不为 "0" 表示有错误</li>
 * <li>检查返回值是否是空<br />
 * 如果该返回内容为空且 {@link #allowsFallback()} 为 true 则不做处理</li>
 * </ol>
 */
public abstract class BaseResponseListener implements Response.Listener<JSONObject> {

	private static final String TAG = BaseResponseListener.class
			.getSimpleName();

	protected abstract void onBusinessResult(BusinessError error,
			JSONObject dateObject, JSONArray dataArray);

	/**
	 * Together with isEmptyData, decides whether an empty block is dropped; both default to false,
	 * so with the defaults every response is processed.
	 */
	protected boolean allowsFallback() {
		return false;
	}

	protected boolean isEmptyData(JSONObject dataObj) {
		return false;
	}

	protected BusinessError parseBusinessError(JSONObject dataObj) {
		BusinessError error = null;

		// Returns null only when Code exists and its string form is "0"; otherwise Code is read as
		// an int, so a missing or non-numeric Code gives "-1" and a Code of 7 gives "7".
		if (dataObj.has("Code") && (dataObj.optString("Code").equals("0"))) {
			
		} else {
			error = new BusinessError();
			error.setCode("" + dataObj.optInt("Code", -1));
			error.setMessage(dataObj.optString("Message"));
		}
		return error;
	}

	@Override
	public final void onResponse(JSONObject response) {
		Logger.log("response: " + response.toString());

		JSONObject dataObj = response.optJSONObject("d");

		// 判断数据块是否为空，如果不允许有数据块为空的情况则不返回给应用层处理
		if (!isEmptyData(dataObj) || !allowsFallback()) {
			try {
				JSONArray dataArray = dataObj.getJSONArray("Data");
				Logger.log("parse to array");

				BusinessError error = parseBusinessError(dataObj);

				if (error != null
						&& error.getMessage() != null
						&& error.getMessage().toUpperCase()
								.contains("SESSIONKEY")) {
					Logger.log(TAG, "now we need to jump to LoginActivity");
					RingApplication.getInstance().showSessionExceptionDialog();
				} else {
					onBusinessResult(error, null, dataArray);
				}

			} catch (JSONException exception) {
				// Reached when Data is missing or is not an array; Data is then read as an object,
				// or else its string form is wrapped as {"Data": text}.
				Logger.log(exception.getMessage());
				JSONObject object = dataObj.optJSONObject("Data");
				if (object == null) {
					object = new JSONObject();
					String data = dataObj.optString("Data");
					if (data != null) {
						try {
							object.put("Data", data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Logger.log("parse to empty json object");
				}

				Logger.log(TAG, "response:" + dataObj);
				Logger.log(TAG, object.toString());
				
				BusinessError error = parseBusinessError(dataObj);

				if (error != null
						&& error.getMessage() != null
						&& error.getMessage().toUpperCase()
								.contains("SESSIONKEY")) {
					Logger.log(TAG, "now we need to jump");
					RingApplication.getInstance().showSessionExceptionDialog();
				} else {
					onBusinessResult(error, object, null);
				}

			}

		}
	}

}
