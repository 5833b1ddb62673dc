/*
 * Handles speaker button taps: the host toggles the speaker and the returned state picks the
 * enabled or disabled icon.
 */
package cn.ixneto.appring.ui.fragment.chat;

import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;

/**
 * 扬声器按钮点击监听
 */
class SpeakerClickListener implements View.OnClickListener {
    final ControlFragment fragment;

    SpeakerClickListener(ControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 过滤300毫秒内的重复点击
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        // Repeat taps caught by the filter never reach the host, so the speaker toggles only once.
        boolean enabled = fragment.listener.toggleSpeaker();

        fragment.speakerButton.setImageResource(enabled ? R.mipmap.loudspeaker : R.mipmap.loudspeaker_disable);
    }
}
