package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley failure for a family detail request. Dismisses the progress, then shows the generic
 * network toast whatever the cause.
 */
class FamilyDetailErrorListenerB implements Response.ErrorListener {
    final FamilyDetailActivity activity;

    FamilyDetailErrorListenerB(FamilyDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
