/*
 * Handles a Volley failure of the rejected-history request. It closes RejectHistoryActivity's
 * progress dialog, then shows the generic network-exception toast.
 */
package cn.ixneto.appring.k2.ui.rejectStranger;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RejectHistoryErrorListener implements Response.ErrorListener {

    final RejectHistoryActivity historyActivity;

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Dismisses the progress like RejectHistoryCallback, so the dialog closes whichever listener
        // Volley calls.
        historyActivity.dismissProgress();
        // The toast text is the same whatever the VolleyError contains.
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }

    RejectHistoryErrorListener(RejectHistoryActivity historyActivity) {
        this.historyActivity = historyActivity;
    }
}
