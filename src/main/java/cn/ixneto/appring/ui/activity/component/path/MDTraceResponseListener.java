/*
 * Receives parsed trace results for MDPathHistoryActivity and updates its map and seek bar.
 * Progress is dismissed first, so every outcome clears it. A business error shows its message and
 * hides the seek fragment. Otherwise the list is stored in the activity's traceList, which the
 * later draw and the seek bar both read.
 */
package cn.ixneto.appring.ui.activity.component.path;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.GsonResponseHandler;
import cn.ixneto.appring.data.bean.PathTraceBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MDTraceResponseListener extends GsonResponseHandler<PathTraceBean> {

    final MDPathHistoryActivity activity;

    MDTraceResponseListener(MDPathHistoryActivity activity, Class<PathTraceBean> bean) {
        super(bean);
        this.activity = activity;
    }

    @Override protected void onResult(BusinessError error, JSONObject jsonRoot, JSONArray arrayRoot,
                                      PathTraceBean bean, List<PathTraceBean> list) {
        Logger.log(MDPathHistoryActivity.TAG, "onResponse");
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            activity.hideSeekFragment();
            return;
        } else {
            activity.traceList = list;
            // A null or empty result clears the old path and sets the seek bar maximum to 0, so
            // the seek bar has no points.
            if (list == null || list.size() == 0) {
                activity.baiduMap.clear();
                activity.hideSeekFragment();
                ToastUtils2.showShortToastRes(R.string.no_path_history_tip);
                if (activity.seekBarFragment != null) {
                    activity.seekBarFragment.resetMax(0);
                }
                return;
            }
        }
        Logger.log(MDPathHistoryActivity.TAG, "beaList.size()=" + list.size());
        // runDrawTask is given no list, so traceList must be assigned above before it runs;
        // HistoryHandler draws from that field.
        activity.runDrawTask();
        if (activity.seekBarFragment != null) {
            activity.seekBarFragment.resetMax(activity.traceList.size());
            // Index 0 is the list's first point, and the seek bar starts at position 1 showing it.
            PathTraceBean oldestBean = activity.traceList.get(0);
            activity.seekBarFragment.updateTrace(oldestBean, 1);
        }
    }


}
