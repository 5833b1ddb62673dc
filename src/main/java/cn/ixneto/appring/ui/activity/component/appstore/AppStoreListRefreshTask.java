package cn.ixneto.appring.ui.activity.component.appstore;

/**
 * Snapshot of one progress update. run() shows the operation tip for appId and versionId, then
 * applies the file name, the size and the current and total lengths.
 */
class AppStoreListRefreshTask implements Runnable {
    final AppStoreListActivity activity;
    final int appId;
    final int versionId;
    final String fileName;
    final int size;
    final long currentLength;
    final long totalLength;

    AppStoreListRefreshTask(AppStoreListActivity activity, int appId,
                                  int versionId, String fileName, int size, long currentLength, long totalLength) {
        this.activity = activity;
        this.appId = appId;
        this.versionId = versionId;
        this.fileName = fileName;
        this.size = size;
        this.currentLength = currentLength;
        this.totalLength = totalLength;
    }

    @Override
    public void run() {
        activity.showOpTip(appId, versionId);
        activity.updateAppState(fileName, versionId, size, currentLength, totalLength);
    }
}
