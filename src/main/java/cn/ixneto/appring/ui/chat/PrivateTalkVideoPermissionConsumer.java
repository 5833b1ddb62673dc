package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import io.reactivex.functions.Consumer;

/**
 * true starts the call through startVideoCall; false shows the video permission tip and starts
 * nothing.
 */
class PrivateTalkVideoPermissionConsumer implements Consumer<Boolean> {
    final PrivateTalkActivity activity;

    PrivateTalkVideoPermissionConsumer(PrivateTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean granted) throws Exception {
        if (granted) {
            activity.startVideoCall();
        } else {
            ToastUtils2.showShortToast(activity.getString(R.string.tip_permission_vedio));
        }
    }
}
