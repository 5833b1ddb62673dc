/*
 * Handles Volley errors for BookCollectionActivity's deletion request: whatever the VolleyError
 * is, it dismisses the activity's progress dialog and shows a short network-exception toast.
 */
package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NetworkErrorListener implements Response.ErrorListener {
    final BookCollectionActivity activity;

    NetworkErrorListener(BookCollectionActivity bookCollectionActivity) {
        activity = bookCollectionActivity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
