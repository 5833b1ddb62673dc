/*
 * Handles the positive button of a confirmation dialog on the download screen: on confirm it sends
 * the activity two operation requests for the same app, first with operation code 4 and then with
 * the operation type captured at construction.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

import android.content.DialogInterface;

import cn.ixneto.appring.data.bean.AppStoreBean;

class AppDownloadConfirmListener implements DialogInterface.OnClickListener {
    final AppStoreBean appBean;
    final AppDownloadActivity activity;
    final int operationType;

    AppDownloadConfirmListener(final AppDownloadActivity activity, AppStoreBean appBean, int operationType) {
        this.activity = activity;
        this.appBean = appBean;
        this.operationType = operationType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestAppOperation(appBean, 4);
        activity.requestAppOperation(appBean, operationType);
    }
}
