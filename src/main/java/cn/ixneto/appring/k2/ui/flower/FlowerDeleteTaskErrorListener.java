/*
 * Reacts to a network-level Volley failure on the delete request by closing the add-task screen's
 * progress indicator and toasting a fixed network-exception string.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FlowerDeleteTaskErrorListener implements Response.ErrorListener {
    final FlowerAddTaskActivity activity;

    FlowerDeleteTaskErrorListener(FlowerAddTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
