package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Network failure while setting the school-time flag. It closes the progress dialog and shows a
 * toast, and turns the toggle back.
 */
class ValidFlagErrorListener2 implements Response.ErrorListener {
    final WatchSettingsActivity activity;
    ValidFlagErrorListener2(WatchSettingsActivity activity){
        this.activity = activity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        activity.schoolTimeToggle.toggle();

        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
