/*
 * Confirm button of the app update dialog: dismisses it and opens the download dialog, which
 * starts the APK download.
 */
package cn.ixneto.appring.update;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {

    final VersionUpdate owner;

    UpdateConfirmListener(VersionUpdate owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.showDownloadDialog();
    }
}
