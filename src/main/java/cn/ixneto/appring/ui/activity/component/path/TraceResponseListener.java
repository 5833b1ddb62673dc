package cn.ixneto.appring.ui.activity.component.path;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.GsonResponseHandler;
import cn.ixneto.appring.data.bean.PathTraceBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

 class TraceResponseListener extends GsonResponseHandler<PathTraceBean> {

    final PathHistoryActivity activity;

    TraceResponseListener(PathHistoryActivity activity, Class<PathTraceBean> bean) {
        super(bean);
        this.activity = activity;
    }

    /**
     * Progress is dismissed first so every outcome clears it. Errors show a long toast. A null or
     * empty list clears the previous path and returns; drawPath needs at least one point.
     */
    @Override protected void onResult(BusinessError error, JSONObject jsonRoot, JSONArray arrayRoot,
                                      PathTraceBean bean, List<PathTraceBean> list) {
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
            return;
        }
        if (list == null || list.size() == 0) {
            activity.baiduMap.clear();
            return;
        }
        Logger.log(PathHistoryActivity.TAG, "beaList.size()=" + list.size());
        activity.drawPath(list);
    }


}
