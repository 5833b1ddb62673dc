package cn.ixneto.appring.ui.adapter;

import android.view.View;

import cn.ixneto.appring.data.bean.AppStoreBean;

/**
 * Holds one bean fixed at construction but reads the adapter's listener at click time. With no
 * listener set, the click is ignored.
 */
class AppInstallClickListener implements View.OnClickListener {

    final AppStoreBean bean;
    final WatchAppManagerAdapter adapter;

    AppInstallClickListener(WatchAppManagerAdapter adapter, AppStoreBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    // Clicks repeated within 300 ms are dropped by the click aspect woven in at build time.
    @Override
    public void onClick(View v) {
        if (null != adapter.listener) {
            adapter.listener.onAppAction(bean);
        }
    }


}
