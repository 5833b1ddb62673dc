/*
 * Handles a transport failure of the text upload that PrivateTalkActivity.onSendText posts: it
 * logs under the activity's tag and shows the generic network error toast.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TextUploadErrorListener implements Response.ErrorListener {
    final PrivateTalkActivity activity;
    TextUploadErrorListener(PrivateTalkActivity activity){
        this.activity=activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.log(PrivateTalkActivity.TAG, "onErrorResponse");
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
