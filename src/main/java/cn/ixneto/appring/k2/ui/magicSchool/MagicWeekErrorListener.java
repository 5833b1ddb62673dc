package cn.ixneto.appring.k2.ui.magicSchool;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Handles a network failure for the week view. The progress dialog is dismissed, as it is on a
 * normal reply, and then a short network-error toast is shown.
 */
final class MagicWeekErrorListener implements Response.ErrorListener {
    final MagicSchoolWeekActivity activity;

    MagicWeekErrorListener(MagicSchoolWeekActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        this.activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
