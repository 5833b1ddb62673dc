/*
 * RxJava consumer for a permission request result: a grant is only logged, while a denial logs,
 * toasts the video-permission tip and ends the call.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.util.Log;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import io.reactivex.functions.Consumer;

class PermissionResultConsumer implements Consumer<Boolean> {
    final CallActivity activity;

    PermissionResultConsumer(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean granted) throws Exception {
        // Unboxed directly, so the stream must deliver a non-null Boolean.
        if (granted.booleanValue()) {
            Log.d(CallActivity.TAG, " \u7528\u6237\u540c\u610f\u4e86\u8be5\u6743\u9650");
            return;
        }
        Log.d(CallActivity.TAG, " \u7528\u6237\u62d2\u7edd\u4e86\u8be5\u6743\u9650");
        ToastUtils2.showShortToast(this.activity.getString(R.string.tip_permission_vedio));
        this.activity.endCall();
    }
}
