package cn.ixneto.appring.ui.activity.component.appstore;

/**
 * Holds values captured at construction. run() shows the operation tip before updating the app
 * state with those same values.
 */
class AppDownloadRunnable implements Runnable {
    final AppDownloadActivity activity;
    final int appId;
    final int versionId;
    final String versionName;
    final int versionCode;
    final long downloaded;
    final long error;

    AppDownloadRunnable(AppDownloadActivity activity, int appId, int versionId, String versionName, int versionCode, long downloaded, long error) {
        this.activity = activity;
        this.appId = appId;
        this.versionId = versionId;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.downloaded = downloaded;
        this.error = error;
    }

    @Override
    public void run() {
        activity.showOperationTip(appId, versionId);
        activity.updateAppState(versionName, versionId, versionCode, downloaded, error);
    }
}
