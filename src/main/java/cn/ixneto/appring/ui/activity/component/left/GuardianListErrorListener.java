package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Handles a network failure of the guardian list request by dismissing the loading dialog and
 * showing a long network_exception toast.
 */
class GuardianListErrorListener implements Response.ErrorListener {

    final GuardianActivity activity;

    GuardianListErrorListener(GuardianActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
