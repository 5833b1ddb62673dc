/*
 * Volley error callback for AddFamilyActivity that hides the progress indicator and shows the
 * generic network_exception toast; the VolleyError itself is neither logged nor inspected, so all
 * failure kinds look alike to the user.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddFamilyVolleyErrorListener implements Response.ErrorListener {
    final AddFamilyActivity activity;

    AddFamilyVolleyErrorListener(AddFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
