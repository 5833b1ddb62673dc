package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Network failure for a watch settings request: the dialog is closed first, the class-time switch
 * turned back, then a long generic toast is shown.
 */
class WatchSettingsErrorListener implements Response.ErrorListener {

    final WatchSettingsActivity activity;

    WatchSettingsErrorListener(WatchSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgressDialog();
        activity.classForbidToggle.toggle();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
