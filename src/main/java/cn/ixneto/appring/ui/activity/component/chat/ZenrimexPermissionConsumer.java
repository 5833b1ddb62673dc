package cn.ixneto.appring.ui.activity.component.chat;

import android.util.Log;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import io.reactivex.functions.Consumer;

class ZenrimexPermissionConsumer implements Consumer<Boolean> {
    final ZenrimexCallActivity activity;

    ZenrimexPermissionConsumer(ZenrimexCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean granted) throws Exception {
        if (granted.booleanValue()) {
            Log.d(ZenrimexCallActivity.TAG, " \u7528\u6237\u540c\u610f\u4e86\u8be5\u6743\u9650");
            // The flag is set before refreshCallUi so the video canvases are made. When denied, the
            // same tip string is both toasted and passed to endCall.
            this.activity.videoStarted = true;
            this.activity.refreshCallUi();
            return;
        }
        Log.d(ZenrimexCallActivity.TAG, " \u7528\u6237\u62d2\u7edd\u4e86\u8be5\u6743\u9650");
        ToastUtils2.showShortToast(this.activity.getString(R.string.tip_permission_vedio));
        this.activity.endCall(this.activity.getString(R.string.tip_permission_vedio));
    }
}
