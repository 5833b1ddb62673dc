package cn.ixneto.appring.ui.activity.component.appstore;

import android.content.DialogInterface;

class AppStoreDetailDialogListener implements DialogInterface.OnClickListener {
    final AppStoreDetailActivity activity;
    final int opType;
    final boolean forbidden;

    AppStoreDetailDialogListener(AppStoreDetailActivity activity, int opType, boolean forbidden) {
        this.activity = activity;
        this.opType = opType;
        this.forbidden = forbidden;
    }

    /**
     * The chosen operation is always requested first, and operation 4 follows only for a forbidden
     * (disabled) app. The list screen's dialog uses the opposite order.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestOperation(opType);
        if (forbidden) {
            activity.requestOperation(4);
        }
    }
}
