/*
 * Handles a Volley failure for a RejectStrangerActivity request. It passes the activity to the
 * static invokeBaseHook, then shows the generic network-exception toast.
 */
package cn.ixneto.appring.k2.ui.rejectStranger;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RejectStrangerErrorListener implements Response.ErrorListener {


    final RejectStrangerActivity strangerActivity;

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Unlike RejectStrangerLoadErrorListener, this calls invokeBaseHook rather than
        // dismissProgress.
        RejectStrangerActivity.invokeBaseHook(strangerActivity);
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }

    RejectStrangerErrorListener(RejectStrangerActivity strangerActivity) {
        this.strangerActivity = strangerActivity;
    }
}
