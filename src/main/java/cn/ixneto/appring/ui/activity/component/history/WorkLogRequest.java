/*
 * Handles the typed reply to the work-log request. The loading dialog is closed first. An error
 * reply then shows its message, a returned list replaces the adapter's data, and a null list shows
 * the no-record tip.
 */
package cn.ixneto.appring.ui.activity.component.history;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.WorkLogBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class WorkLogRequest extends TypedJsonHandler<WorkLogBean> {
    final BootAndShutRecordActivity activity;

    WorkLogRequest(BootAndShutRecordActivity activity, Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray jsonArray, WorkLogBean bean, List<WorkLogBean> beanList) {
        activity.dismissProgress();

        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            return;
        }else if (beanList != null) {
            activity.adapter.setData(beanList);
        }else {
            ToastUtils2.showShortToastRes(R.string.no_record_tip);
        }
    }
}
