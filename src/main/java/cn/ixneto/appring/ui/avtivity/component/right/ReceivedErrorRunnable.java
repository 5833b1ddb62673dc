/*
 * Posted to the UI thread by WebViewActivityClient when a page load fails; it hides the loading
 * dialog first, then shows a short toast.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

/**
 * 网络异常
 */
class ReceivedErrorRunnable implements Runnable{
    final WebViewActivityClient client;

    ReceivedErrorRunnable(WebViewActivityClient client){
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.dismissLoadingDialog();
        ToastUtils.showShortToastRes(R.string.network_exception);
    }
}
