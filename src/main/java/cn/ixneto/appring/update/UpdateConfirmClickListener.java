/*
 * Accepts an update prompt: it dismisses the dialog, then asks the owning VersionUpdate to show
 * its download dialog.
 */
package cn.ixneto.appring.update;

import android.content.DialogInterface;

class UpdateConfirmClickListener implements DialogInterface.OnClickListener
{

    final VersionUpdate versionUpdate;

    UpdateConfirmClickListener(VersionUpdate versionUpdate)
    {
        this.versionUpdate = versionUpdate;
    }

    @Override
    public void onClick(DialogInterface dialog,int which)
    {
        // Dismissing first means the prompt does not stay open behind the download dialog.
        dialog.dismiss();
        versionUpdate.showDownloadDialog();
    }

}
