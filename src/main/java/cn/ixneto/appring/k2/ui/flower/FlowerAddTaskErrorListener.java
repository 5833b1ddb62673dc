/*
 * Network error path for add-task requests: any Volley error hides the activity's progress
 * indicator and shows the network_exception string as a long toast, leaving the screen open.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FlowerAddTaskErrorListener implements Response.ErrorListener {

    final FlowerAddTaskActivity activity;

    FlowerAddTaskErrorListener(FlowerAddTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
