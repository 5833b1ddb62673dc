/*
 * Captures one app state change as a Runnable so it can be posted and applied later. run first
 * shows the operation tip for opType and appStatus, then updates the app identified by packageName
 * with the status, disable flag, install time and operation time.
 */
package cn.ixneto.appring.ui.activity.component.appstore;

class AppDownloadRunnable implements Runnable {
    final AppDownloadActivity activity;
    final int opType;
    final int appStatus;
    final String packageName;
    final int isDisable;
    final long installTime;
    final long opTime;

    AppDownloadRunnable(AppDownloadActivity activity, int opType, int appStatus, String packageName, int isDisable, long installTime, long opTime) {
        this.activity = activity;
        this.opType = opType;
        this.appStatus = appStatus;
        this.packageName = packageName;
        this.isDisable = isDisable;
        this.installTime = installTime;
        this.opTime = opTime;
    }

    @Override
    public void run() {
        activity.showOperationTip(opType, appStatus);
        activity.updateAppState(packageName, appStatus, isDisable, installTime, opTime);
    }
}
