/*
 * When the list screen's advertisement request fails at the network level, dismisses the progress
 * indicator and shows the network_exception string resource as a short toast.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AppStoreListAdErrorListener implements Response.ErrorListener {
    final AppStoreListActivity activity;

    AppStoreListAdErrorListener(AppStoreListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
