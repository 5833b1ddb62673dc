/*
 * Treats every Volley failure for FamilyListActivity the same way: it dismisses the progress
 * dialog first, then shows the generic network_exception toast whatever the error.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FamilyListErrorListener implements Response.ErrorListener {
    final FamilyListActivity activity;

    FamilyListErrorListener(FamilyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgressDialog();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
