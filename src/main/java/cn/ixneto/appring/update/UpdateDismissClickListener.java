/*
 * Only closes the dialog and leaves VersionUpdate's state untouched, so this button exits the
 * prompt without downloading.
 */
package cn.ixneto.appring.update;

import android.content.DialogInterface;

class UpdateDismissClickListener implements DialogInterface.OnClickListener
{

    final VersionUpdate versionUpdate;

    UpdateDismissClickListener(VersionUpdate versionUpdate)
    {
        this.versionUpdate = versionUpdate;
    }

    @Override
    public void onClick(DialogInterface dialog,int which)
    {
        dialog.dismiss();
    }

}
