/*
 * Handles a failed Volley request from FamilyDetailActivity by dismissing the activity's progress
 * indicator and showing a short network error toast.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FamilyDetailErrorListener implements Response.ErrorListener{
    final FamilyDetailActivity activity;

    FamilyDetailErrorListener(FamilyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
