/*
 * Cancel button of the download dialog: dismisses it and raises the owner's cancelled flag, which
 * ends the download loop after its current chunk.
 */
package cn.ixneto.appring.update;

import android.content.DialogInterface;

class CancelDownloadListener implements DialogInterface.OnClickListener {

    final VersionUpdate owner;

    CancelDownloadListener(VersionUpdate owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.cancelled = true;
    }
}
