/*
 * Volley error callback for ChatFamilyListActivity that only shows the short network-exception
 * toast; it dismisses no dialog and leaves familyList unchanged.
 */
package cn.ixneto.appring.k2.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FamilyListErrorListener implements Response.ErrorListener {
    final ChatFamilyListActivity activity;

    FamilyListErrorListener(ChatFamilyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
