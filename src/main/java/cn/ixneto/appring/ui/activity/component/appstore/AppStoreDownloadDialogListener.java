package cn.ixneto.appring.ui.activity.component.appstore;

import android.content.DialogInterface;

import cn.ixneto.appring.data.bean.AppStoreBean;

class AppStoreDownloadDialogListener implements DialogInterface.OnClickListener {
    final AppStoreListActivity activity;
    final AppStoreBean bean;
    final int opType;

    AppStoreDownloadDialogListener(AppStoreListActivity activity, AppStoreBean bean, int opType) {
        this.activity = activity;
        this.bean = bean;
        this.opType = opType;
    }

    /**
     * Operation 4 is requested before the chosen operation, which is the reverse of the detail
     * screen's dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestAppOperation(bean, 4);
        activity.requestAppOperation(bean, opType);
    }
}
