/*
 * Later button of the app update dialog; it only dismisses the dialog, so no download is started.
 */
package cn.ixneto.appring.update;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {

    final VersionUpdate owner;

    LaterClickListener(VersionUpdate owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
