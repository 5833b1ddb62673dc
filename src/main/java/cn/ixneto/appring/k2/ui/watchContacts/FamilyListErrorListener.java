/*
 * Handles a failed family-list request by first closing the progress dialog, so it does not stay
 * up, and then showing the network-exception toast.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FamilyListErrorListener implements Response.ErrorListener {
    final FamilyListActivity activity;

    FamilyListErrorListener(FamilyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgressDialog();
        ToastUtils.showShortToastRes(R.string.network_exception);
    }
}
