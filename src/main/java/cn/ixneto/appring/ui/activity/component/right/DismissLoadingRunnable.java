/*
 * Closes the progress indicator of the activity that owns the web view client, reaching it through
 * the client's activity field.
 */
package cn.ixneto.appring.ui.activity.component.right;

class DismissLoadingRunnable implements Runnable {

    final ActivityWebViewClient client;

    DismissLoadingRunnable(ActivityWebViewClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        this.client.activity.dismissProgress();
    }
}
