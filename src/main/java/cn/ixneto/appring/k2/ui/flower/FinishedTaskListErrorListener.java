/*
 * On a Volley network failure for the finished-task list request, hides the activity's progress
 * indicator and shows the network_exception string as a long toast, without the error's details.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FinishedTaskListErrorListener implements Response.ErrorListener {

    final FinishedTaskListActivity activity;

    FinishedTaskListErrorListener(FinishedTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
