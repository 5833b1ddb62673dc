/*
 * Cancel button of the watch update dialog; the click does nothing beyond the dialog's own
 * dismissal.
 */
package cn.ixneto.appring.update;

import android.content.DialogInterface;

class NoopClickListener implements DialogInterface.OnClickListener {

    final VersionUpdate owner;

    NoopClickListener(VersionUpdate owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
