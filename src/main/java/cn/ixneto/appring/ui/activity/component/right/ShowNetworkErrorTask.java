/*
 * Dismisses the progress shown by the owning web view client's activity, then shows a short
 * network-exception toast.
 */
package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

/**
 *
 * 网络错误提示
 *
 */
class ShowNetworkErrorTask implements Runnable {
    final ActivityWebViewClient owner;

    ShowNetworkErrorTask(ActivityWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.dismissProgress();

        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
