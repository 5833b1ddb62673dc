package cn.ixneto.appring.ui.fragment.main

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

internal class PullRefreshListener : RefreshListenerAdapter() {
    override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
        refreshLayout.finishRefreshing()
    }
}
