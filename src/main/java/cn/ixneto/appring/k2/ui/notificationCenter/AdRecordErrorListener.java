package cn.ixneto.appring.k2.ui.notificationCenter;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class AdRecordErrorListener implements Response.ErrorListener {

    final ADRecoderActivity recoderActivity;

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Dismisses the progress dialog as AdRecordCallback does, so it closes whichever listener
        // Volley calls. The toast is generic.
        recoderActivity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }

    AdRecordErrorListener(ADRecoderActivity recoderActivity) {
        this.recoderActivity = recoderActivity;
    }
}
