/*
 * Volley error listener for the room screen that shows a short network-exception toast and closes
 * the room activity on any failure.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RoomErrorListener implements Response.ErrorListener {
    final RoomActivity activity;

    RoomErrorListener(RoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
        this.activity.finish();
    }
}
