/*
 * Posted by WebViewActivityClient once a page finishes loading; on the UI thread it hides the
 * activity's loading dialog.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

class PageFinishedRunnable implements Runnable{

    final WebViewActivityClient client;

    PageFinishedRunnable(WebViewActivityClient client){
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.dismissLoadingDialog();
    }
}
