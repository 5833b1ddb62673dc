/*
 * Volley listener for responses whose "d" block holds a gzip-compressed string in Data. It checks
 * Code and Message first and sends SESSIONKEY messages to the session dialog. It then decompresses
 * Data with GzipUtils and hands the text to onBusinessResult as a JSONArray, or else as a
 * JSONObject. A missing d block or a failed decompression ends in onBusinessResult with an error
 * and no data.
 */
package cn.ixneto.appring.component.network;

import cn.ixneto.appring.app.startup.RingApplication;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.k2.utils.GzipUtils;

import com.android.volley.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ZipResponseListener implements Response.Listener<JSONObject> {

	private static final String TAG = ZipResponseListener.class
			.getSimpleName();

	protected abstract void onBusinessResult(BusinessError error,
			JSONObject dateObject, JSONArray dataArray);

	protected boolean allowsFallback() {
		return false;
	}

	protected boolean isEmptyData(JSONObject dataObj) {
		return false;
	}

	protected BusinessError parseBusinessError(JSONObject dataObj) {
		BusinessError error = null;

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
			if (dataObj == null) {
				// A missing d block reports code "-1", sets no message and passes no data.
				BusinessError missing = new BusinessError();
				missing.setCode("-1");
				onBusinessResult(missing, null, null);
				return;
			}

			// 判断内容是否有错误
			BusinessError error = parseBusinessError(dataObj);

			// Unlike BaseResponseListener, the session check runs before Data is read, so it
			// applies even when Data cannot be decompressed.
			if (error != null
					&& error.getMessage() != null
					&& error.getMessage().toUpperCase()
							.contains("SESSIONKEY")) {
				Logger.log(TAG, "now we need to jump to LoginActivity");
				RingApplication.getInstance().showSessionExceptionDialog();
			} else {
				// 解析Data
				JSONArray dataArray = null;

				String str = dataObj.optString("Data");
				try {
					str = GzipUtils.decompressGzip(str);
					Logger.log("jzf", str);
				} catch (IOException e) {
					e.printStackTrace();
					Logger.log("unzip response string err");
					// A success response, where error is null, gets a new BusinessError here so
					// the failure still carries a message.
					if (error == null) {
						error = new BusinessError();
					}
					error.setMessage("数据包解压错误!");
					onBusinessResult(error, null, null);
					return;
				}

				try {
					// 该数据可能是数组，也可能不是
					dataArray = new JSONArray(str);
					Logger.log("parse to array");
				} catch (Exception exception) {
					Logger.log(exception.getMessage());

					JSONObject object = null;
					try {
						object = new JSONObject(str);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// If the text is neither an array nor an object, the original compressed Data
					// string is wrapped as {"Data": text}, not the decompressed one.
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
					onBusinessResult(error, object, null);
					return;
				}

				onBusinessResult(error, null, dataArray);

			}
		}
	}

}
