package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.update.VersionUpdate;
import cn.ixneto.appring.utils.ToastUtils2;

/**
 * Receives the outcome of the version check started by AboutusCheckUpdateAction and reaches the
 * About-us activity through that parent. Update and cancel both close the progress dialog, while
 * onLater shows a long toast saying the installed version is current.
 */
class VersionCheckListener implements VersionUpdate.UpdateCallback {
    final AboutusCheckUpdateAction parent;

    VersionCheckListener(AboutusCheckUpdateAction parent) {
        this.parent = parent;
    }

    @Override
    public void onUpdate() {
        parent.activity.dismissProgress();
    }

    @Override
    public void onLater() {
        ToastUtils2.showLongToastRes(R.string.version_latest_info);
    }

    @Override
    public void onCancel() {
        parent.activity.dismissProgress();
    }
}
