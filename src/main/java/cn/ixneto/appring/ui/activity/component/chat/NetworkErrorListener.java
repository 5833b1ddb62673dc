/*
 * Handles any Volley request error by showing the network-exception toast and then finishing the
 * room activity, so a failed request closes the screen.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NetworkErrorListener implements Response.ErrorListener {

    final RoomActivity activity;

    NetworkErrorListener(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
        activity.finish();
    }
}
