/*
 * Volley error callback for a steps request that hides the progress dialog and then shows a long
 * network-exception toast.
 */
package cn.ixneto.appring.k2.ui.stepsCount;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class StepErrorListener implements Response.ErrorListener {
    final StepsCountActivity activity;

    StepErrorListener(StepsCountActivity stepsCountActivity) {
        this.activity = stepsCountActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error object is never inspected, so every failure kind gets the same toast.
        activity.dismissProgressDialog();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
