/*
 * Handles a Volley failure by closing RejectStrangerActivity's progress dialog and then showing
 * the generic network-exception toast. Because of that order, the dialog is gone before the toast
 * appears, whatever the VolleyError holds.
 */
package cn.ixneto.appring.k2.ui.rejectStranger;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RejectStrangerLoadErrorListener implements Response.ErrorListener {

    final RejectStrangerActivity strangerActivity;

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Calls dismissProgress like this activity's other listeners, then shows the generic
        // network toast.
        strangerActivity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);



    }

    RejectStrangerLoadErrorListener(RejectStrangerActivity strangerActivity) {
        this.strangerActivity = strangerActivity;
    }

}
