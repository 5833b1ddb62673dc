/*
 * When the share dialog is cancelled, turns share mode off, which restores the level and bottom
 * layouts and re-enables the share action.
 */
package cn.ixneto.appring.k2.ui.stepsCount;

import android.content.DialogInterface;

class ShareCancelListener implements DialogInterface.OnCancelListener {

    final StepsCountActivity activity;

    ShareCancelListener(StepsCountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.setShareMode(false);
    }

}
