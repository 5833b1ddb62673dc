/*
 * Opens the share dialog for a finished task when the bound view is clicked, sharing the image
 * file the activity supplies.
 */
package cn.ixneto.appring.k2.ui.flower;

import android.view.View;

import cn.ixneto.appring.k2.ui.share.ShareDialogFragment;

import java.io.File;

class ShareClickListener implements View.OnClickListener {
    final FinishedTaskActivity activity;

    ShareClickListener(FinishedTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File file = activity.getShareImageFile();
        // Stored on the activity first, since showShareDialog takes no argument.
        activity.shareDialog = ShareDialogFragment.newInstance(file);
        activity.showShareDialog();
    }
}
