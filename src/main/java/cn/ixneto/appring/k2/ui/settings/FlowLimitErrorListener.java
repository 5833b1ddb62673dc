/*
 * On a network failure of the flow update, closes the loading dialog, puts the toggle back to the
 * last accepted state and shows a network-error toast.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FlowLimitErrorListener implements Response.ErrorListener {
    final FlowLimitActivity activity;
    FlowLimitErrorListener(FlowLimitActivity activity){
        this.activity = activity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        activity.flowToggle.setChecked(activity.flowEnabled);
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
