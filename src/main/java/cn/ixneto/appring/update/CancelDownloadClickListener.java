/*
 * Closes the dialog and marks the owning VersionUpdate as cancelled by writing its package-visible
 * cancelled field.
 */
package cn.ixneto.appring.update;

import android.content.DialogInterface;

class CancelDownloadClickListener implements DialogInterface.OnClickListener
{

    final VersionUpdate versionUpdate;

    CancelDownloadClickListener(VersionUpdate versionUpdate)
    {
        this.versionUpdate = versionUpdate;
    }

    @Override
    public void onClick(DialogInterface dialog,int which)
    {
        dialog.dismiss();
        // Nothing here sets the flag back to false, so it stays true on this VersionUpdate.
        versionUpdate.cancelled = true;
    }

}
