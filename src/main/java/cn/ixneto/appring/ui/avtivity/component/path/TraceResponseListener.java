/*
 * Receives the parsed path-trace list for PathHistoryActivity and either toasts a business error
 * or passes a non-empty list to drawTraceFor; nothing is stored on the activity.
 */
package cn.ixneto.appring.ui.avtivity.component.path;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedZipResponseListener;
import cn.ixneto.appring.data.bean.PathTraceBean;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TraceResponseListener extends TypedZipResponseListener<PathTraceBean> {

    final PathHistoryActivity activity;

    @SuppressWarnings("rawtypes")
    TraceResponseListener(PathHistoryActivity a, Class clazz) {
        super(clazz);
        activity = a;
    }

    @Override
    protected void onResponse(BusinessError error, JSONObject jsonObject, JSONArray array,
            PathTraceBean obj, List<PathTraceBean> beaList) {
        // The dialog is dismissed before branching, so the error, empty and success paths all end
        // the loading state.
        activity.dismissLoadingDialog();
        if (error != null) {
            ToastUtils.showLongToast(error.getMessage());
        } else {
            // A null or empty list returns silently, leaving whatever the map already shows and
            // giving no tip.
            if (beaList == null || beaList.size() == 0) {
                return;
            }

            Logger.debug(PathHistoryActivity.TAG, "beaList.size()=" + beaList.size());
            PathHistoryActivity.drawTraceFor(activity, beaList);
        }
    }

}
