/*
 * Shows the whole work-log reply for BootAndShutRecordActivity at once, with no paging. The dialog
 * always closes. A business error shows its message, a list replaces the adapter data, and a null
 * list shows the no-record tip.
 */
package cn.ixneto.appring.ui.avtivity.component.history;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.WorkLogBean;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class WorkLogResponseListener extends TypedResponseListener<WorkLogBean> {

    final BootAndShutRecordActivity activity;

    WorkLogResponseListener(BootAndShutRecordActivity activity, Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BusinessError error, JSONObject errDetailField, JSONArray dataField,
                             WorkLogBean bean, List<WorkLogBean> beanList) {
        activity.dismissLoadingDialog();
        if (error != null) {
            ToastUtils.showShortToast(error.getMessage());
        } else if (beanList != null) {
            // An empty but non-null list still goes to the adapter, so the no-record tip does not
            // appear in that case.
            activity.adapter.setData(beanList);
        } else {
            ToastUtils.showShortToastRes(R.string.no_record_tip);
        }
    }
}
