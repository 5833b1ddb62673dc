/*
 * Starts a version check when its item is picked: the activity's loading dialog is shown first,
 * then VersionUpdate requests the app version and VersionCheckListener receives the outcome.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Context;

import cn.ixneto.appring.base.listener.ClickAction;
import cn.ixneto.appring.update.VersionUpdate;

class AboutusCheckUpdateAction implements ClickAction {
    final AboutusActivity activity;

    AboutusCheckUpdateAction(AboutusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Context context) {
        activity.showLoadingDialog();
        new VersionUpdate(context).requestAppVersion(new VersionCheckListener(this));
    }
}
