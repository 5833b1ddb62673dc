package cn.ixneto.appring.ui.activity.component.appstore;

import android.content.DialogInterface;

class AppStoreDetailDialogListener implements DialogInterface.OnClickListener {
    final AppStoreDetailActivity activity;
    final int level;
    final boolean isDownload;

    AppStoreDetailDialogListener(AppStoreDetailActivity activity, int level, boolean isDownload) {
        this.activity = activity;
        this.level = level;
        this.isDownload = isDownload;
    }

    /**
     * The chosen level is always requested first, and operation 4 follows only for a download. The
     * list screen's dialog uses the opposite order.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestOperation(level);
        if (isDownload) {
            activity.requestOperation(4);
        }
    }
}
