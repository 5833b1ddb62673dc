/*
 * Callback interface with a single no-argument method, onPull.
 */
package cn.ixneto.appring.ui.custom.refresh;

/**
 * 下拉监听器
 */
public interface OnPullListener {

    void onPull();
}
