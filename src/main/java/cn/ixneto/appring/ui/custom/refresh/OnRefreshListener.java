package cn.ixneto.appring.ui.custom.refresh;

/**
 * 刷新监听器
 */
public interface OnRefreshListener {

	/**
	 * 刷新监听回调方法
	 */
	void onRefresh();

}
