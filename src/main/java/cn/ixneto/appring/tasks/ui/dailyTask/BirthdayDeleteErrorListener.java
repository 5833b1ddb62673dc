/*
 * Answers any Volley transport failure with the short network-exception toast; it neither sets a
 * result nor finishes the activity, so the screen remains for another try.
 */
package cn.ixneto.appring.tasks.ui.dailyTask;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BirthdayDeleteErrorListener
        implements Response.ErrorListener {
    final BirthdayActivity activity;

    BirthdayDeleteErrorListener(BirthdayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
