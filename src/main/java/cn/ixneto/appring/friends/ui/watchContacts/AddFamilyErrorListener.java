/*
 * Handles a failed network request for AddFamilyActivity by closing the progress indicator and
 * showing the network_exception toast, ignoring the VolleyError's details, so every failure shows
 * the same message.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddFamilyErrorListener implements Response.ErrorListener {
    final AddFamilyActivity activity;

    AddFamilyErrorListener(AddFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
