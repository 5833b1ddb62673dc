/*
 * Shows or hides the log pane of ControlFragment on each accepted tap, using the fragment's
 * logHidden flag to pick the next visibility.
 */
package cn.ixneto.appring.ui.fragment.chat;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

/**
 * 日志显示按钮点击监听
 */
class LogToggleClickListener implements View.OnClickListener {
    final ControlFragment fragment;

    LogToggleClickListener(ControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 过滤300毫秒内的重复点击
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        // With logHidden false the pane becomes visible and the flag turns true; the next tap
        // hides it again.
        fragment.logTextLayout.setVisibility(fragment.logHidden ? View.INVISIBLE : View.VISIBLE);
        fragment.logHidden = !fragment.logHidden;
    }
}
