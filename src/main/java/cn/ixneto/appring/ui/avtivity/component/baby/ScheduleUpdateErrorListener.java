/*
 * Handles a failed schedule update request for SchoolTimeActivity by dismissing its loading dialog
 * and showing the network-exception toast, whatever the Volley error was.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ScheduleUpdateErrorListener implements Response.ErrorListener {

    private final SchoolTimeActivity activity;

    ScheduleUpdateErrorListener(SchoolTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissLoadingDialog();
        ToastUtils.showShortToastRes(R.string.network_exception);
    }

}
