/*
 * Volley error callback for the birthday screen: whatever the error, it shows the short
 * network-exception toast and leaves the screen open.
 */
package cn.ixneto.appring.k2.ui.dailyTask;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BirthdayDeleteErrorListener implements Response.ErrorListener {
    final BirthdayActivity activity;

    BirthdayDeleteErrorListener(BirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        ToastUtils.showShortToastRes(R.string.network_exception);
    }
}
