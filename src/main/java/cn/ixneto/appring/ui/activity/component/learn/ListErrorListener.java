/*
 * Handles a failed book list request by closing the loading dialog and showing the network error
 * toast. Books from earlier pages stay in allList and remain on screen.
 */
package cn.ixneto.appring.ui.activity.component.learn;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.VolleyError;

class ListErrorListener implements com.android.volley.Response.ErrorListener {
    final LearnListActivity activity;

    ListErrorListener(LearnListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
