/*
 * Routes VersionUpdate message codes to its methods on the thread whose looper the handler was
 * built on. This lets the download thread move the progress bar and start installation without
 * touching views itself. Progress is read from the shared downloadProgress field, not from the
 * message, so each MSG_PROGRESS shows the latest value written.
 */
package cn.ixneto.appring.update;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {

    final VersionUpdate owner;

    UpdateHandler(VersionUpdate owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case VersionUpdate.MSG_PROGRESS: // download progress
                owner.progressBar.setProgress(owner.downloadProgress);
                break;
            case VersionUpdate.MSG_INSTALL: // download finished
                owner.installApk();
                break;
            case VersionUpdate.MSG_UPDATE_DIALOG: // app update available
                owner.showUpdateDialog();
                break;
            case VersionUpdate.MSG_WATCH_DIALOG: // watch update available
                owner.showWatchUpdateDialog(owner.watchDesc);
                break;
            case VersionUpdate.MSG_UPGRADE: // start watch upgrade
                owner.upgradeWatch();
                break;
            default:
                break;
        }
    }
}
