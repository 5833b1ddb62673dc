/*
 * Receives the parsed path-trace response for MDPathHistoryActivity and routes it three ways: a
 * business error toasts its message and hides the seek bar, an empty or null list clears the map
 * with a tip, and a non-empty list is stored before the background task is started.
 */
package cn.ixneto.appring.ui.avtivity.component.path;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedZipResponseListener;
import cn.ixneto.appring.data.bean.PathTraceBean;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MDTraceResponseListener extends TypedZipResponseListener<PathTraceBean> {

    final MDPathHistoryActivity activity;

    @SuppressWarnings("rawtypes")
    MDTraceResponseListener(MDPathHistoryActivity a, Class clazz) {
        super(clazz);
        activity = a;
    }

    @Override
    protected void onResponse(BusinessError error, JSONObject jsonObject, JSONArray array,
            PathTraceBean obj, List<PathTraceBean> list) {
        Logger.debug(MDPathHistoryActivity.TAG, "onResponse");
        activity.dismissLoadingDialog();
        if (error != null) {
            ToastUtils.showShortToast(error.getMessage());
            activity.hideSeekBar();
        } else {
            // The list is stored before the size check, so null or empty results also replace the
            // previous traces.
            activity.pathTraceList = list;
            if (list != null && list.size() != 0) {
                Logger.debug(MDPathHistoryActivity.TAG, "beaList.size()=" + list.size());
                activity.startBackgroundTask();
                // The seek bar's maximum equals the trace count, so 120 traces give a maximum of
                // 120.
                if (activity.seekBarFragment != null) {
                    activity.seekBarFragment.setMax(activity.pathTraceList.size());
                }
            } else {
                // Clearing the map removes any earlier drawing before the no-history tip is shown.
                activity.baiduMap.clear();
                activity.hideSeekBar();
                ToastUtils.showShortToastRes(R.string.no_path_history_tip);
            }
        }
    }
}
