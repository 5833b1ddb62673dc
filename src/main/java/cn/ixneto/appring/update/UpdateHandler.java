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
            case 1: // download progress
                owner.progressBar.setProgress(owner.downloadProgress);
                break;
            case 2: // download finished
                owner.installApk();
                break;
            case 3: // app update available
                owner.showUpdateDialog();
                break;
            case 4: // watch update available
                owner.showWatchUpdateDialog(owner.watchDesc);
                break;
            case 5: // start watch upgrade
                owner.upgradeWatch();
                break;
            default:
                break;
        }
    }
}
