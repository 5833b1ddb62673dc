/*
 * Handles video button taps, and is attached only when the call isn't audio-only: the host toggles
 * video and the result picks the open or closed icon.
 */
package cn.ixneto.appring.ui.fragment.chat;

import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;

/**
 * 视频按钮点击监听
 */
class VideoClickListener implements View.OnClickListener {
    final ControlFragment fragment;

    VideoClickListener(ControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // 过滤300毫秒内的重复点击
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        // true shows the open-video icon and false the closed one, the same icon audio-only mode
        // starts with.
        boolean enabled = fragment.listener.toggleVideo();

        // 视频图标
        fragment.cameraButton.setImageResource(enabled ? R.mipmap.video_open : R.mipmap.video_close);
    }
}
