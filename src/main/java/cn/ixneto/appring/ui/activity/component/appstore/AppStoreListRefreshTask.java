package cn.ixneto.appring.ui.activity.component.appstore;

/**
 * Snapshot of one pushed app change. run() shows the operation tip for opType and appStatus, then
 * applies the package name, status, disable flag, install time and operation time.
 */
class AppStoreListRefreshTask implements Runnable {
    final AppStoreListActivity activity;
    final int opType;
    final int appStatus;
    final String packageName;
    final int isDisable;
    final long installTime;
    final long opTime;

    AppStoreListRefreshTask(AppStoreListActivity activity, int opType,
                                  int appStatus, String packageName, int isDisable, long installTime, long opTime) {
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
        activity.showOpTip(opType, appStatus);
        activity.updateAppState(packageName, appStatus, isDisable, installTime, opTime);
    }
}
