package cn.ixneto.appring.ui.activity.component.appstore;

/**
 * Snapshot of one progress update. run() shows the operation tip for appId and versionId, then
 * applies the name, the size and the current and total values.
 */
class AppStoreDetailRefreshTask implements Runnable {
    final AppStoreDetailActivity activity;
    final int appId;
    final int versionId;
    final String appName;
    final int size;
    final long currentValue;
    final long totalValue;

    AppStoreDetailRefreshTask(AppStoreDetailActivity activity, int appId,
                                     int versionId, String appName, int size, long currentValue, long totalValue) {
        this.activity = activity;
        this.appId = appId;
        this.versionId = versionId;
        this.appName = appName;
        this.size = size;
        this.currentValue = currentValue;
        this.totalValue = totalValue;
    }

    @Override
    public void run() {
        activity.showOpTip(appId, versionId);
        activity.updateFromPush(appName, versionId, size, currentValue, totalValue);
    }
}
