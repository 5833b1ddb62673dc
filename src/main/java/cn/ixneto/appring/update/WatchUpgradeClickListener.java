package cn.ixneto.appring.update;

import android.content.DialogInterface;

/**
 * Posts MSG_UPGRADE so that upgradeWatch runs on the handler's thread.
 */
class WatchUpgradeClickListener implements DialogInterface.OnClickListener
{

    final VersionUpdate versionUpdate;

    WatchUpgradeClickListener(VersionUpdate versionUpdate)
    {
        this.versionUpdate = versionUpdate;
    }

    @Override
    public void onClick(DialogInterface dialog,int which)
    {
        versionUpdate.handler.sendEmptyMessage(VersionUpdate.MSG_UPGRADE);
    }

}
