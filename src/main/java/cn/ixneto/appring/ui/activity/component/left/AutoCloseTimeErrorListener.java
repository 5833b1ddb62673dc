/*
 * Handles a network failure of the auto-close request: it hides the progress dialog, resets the
 * auto-close toggle to the flag still held in the activity's watch detail, and shows a long
 * network-error toast.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AutoCloseTimeErrorListener implements Response.ErrorListener {
    final WatchSettingsActivity activity;

    AutoCloseTimeErrorListener(WatchSettingsActivity activity){
        this.activity = activity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        activity.autoCloseToggle.setChecked(activity.watchDetail.isAutoClosedFlag());

        ToastUtils2.showLongToastRes(R.string.network_exception);

    }
}
