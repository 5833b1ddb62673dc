/*
 * Handles microphone button taps: asks the host activity to toggle the microphone, then shows the
 * icon for the state it returns.
 */
package cn.ixneto.appring.ui.fragment.chat;

import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;

/**
 * 麦克风按钮点击监听
 */
class MicrophoneClickListener implements View.OnClickListener {
    final ControlFragment fragment;

    MicrophoneClickListener(ControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 过滤300毫秒内的重复点击
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        // The returned value is the new state, so the icon follows the host rather than a local
        // flag.
        boolean enabled = fragment.listener.toggleMicrophone();

        // 麦克风状态图标
        fragment.microphoneButton.setImageResource(enabled ? R.mipmap.microphone : R.mipmap.microphone_disable);
    }
}
