/*
 * Confirm button of the watch update dialog: it posts MSG_UPGRADE, so upgradeWatch runs on the
 * owner's handler thread.
 */
package cn.ixneto.appring.update;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final VersionUpdate owner;

    RetryClickListener(VersionUpdate owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // MSG_UPGRADE: start the watch upgrade
        owner.handler.sendEmptyMessage(VersionUpdate.MSG_UPGRADE);
    }
}
