/*
 * Handles a network failure while adding a flower task: the add-task activity's progress indicator
 * is dismissed, then a long toast shows the network-error string.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddTaskErrorListener implements Response.ErrorListener {
    final FlowerAddTaskActivity activity;

    AddTaskErrorListener(FlowerAddTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
