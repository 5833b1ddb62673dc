/*
 * On a failed family talk network request, logs the event under the activity's tag and shows the
 * short network-exception toast; no progress indicator is dismissed and no activity state changes.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class FamilyTalkErrorListener implements Response.ErrorListener {

    final FamilyTalkActivity activity;

    FamilyTalkErrorListener(FamilyTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.log(FamilyTalkActivity.TAG, "onErrorResponse");
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }

}
