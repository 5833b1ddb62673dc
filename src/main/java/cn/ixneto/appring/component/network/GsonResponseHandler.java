/*
 * Maps BusinessResponseHandler results to typed values with Gson. An object payload becomes one T
 * and an array payload becomes a List<T>, and both are passed to onResult along with the raw JSON.
 * When the no-argument constructor is used, dataType is null and both typed values stay null.
 */
package cn.ixneto.appring.component.network;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GsonResponseHandler<T> extends BusinessResponseHandler {

    private Class<T> dataType;

    public GsonResponseHandler() {
    }

    public GsonResponseHandler(Class<T> dataType) {
        this.dataType = dataType;
    }

    /**
     * Does nothing by default; subclasses override it. At most one of object and listObject is
     * non-null.
     */
    protected void onResult(BusinessError error, JSONObject json, JSONArray jsonArray, T object, List<T> listObject) {

    }

    @Override
    protected final void handleResult(BusinessError error, JSONObject json, JSONArray jsonArray) {
        T object = null;
        if (dataType != null) {
            if (json != null) {
                Gson gson = new Gson();
                object = gson.fromJson(json.toString(), dataType);
            }
        }

        List<T> listObject = null;
        if (dataType != null) {
            if (jsonArray != null) {
                listObject = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String itemStr = jsonArray.optString(i);
                    T itemObject = null;
                    // Empty items become null entries, so the list keeps the array's length and
                    // index positions.
                    if (!TextUtils.isEmpty(itemStr)) {
                        Gson gson = new Gson();
                        itemObject = gson.fromJson(itemStr, dataType);
                    }
                    listObject.add(itemObject);
                }
            }
        }
        onResult(error, json, jsonArray, object, listObject);
    }

}
