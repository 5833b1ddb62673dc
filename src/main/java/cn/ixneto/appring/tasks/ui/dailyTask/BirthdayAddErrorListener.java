/*
 * Handles a failed Volley request by showing the short network-exception toast; it neither sets a
 * result nor finishes the activity, so the screen stays open.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BirthdayAddErrorListener implements Response.ErrorListener {
    final BirthdayActivity activity;

    BirthdayAddErrorListener(BirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
