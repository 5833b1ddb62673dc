/*
 * Lets the user drag the small local video window around the screen. A drag starts only when the
 * press lands inside the local view's box, measured from its left/top as 120 by 160 dp rather than
 * its real size. The dragging flag lives on the activity as videoDragging, so it lasts across
 * events. Each move is forwarded to dragLocalView, and lifting the finger clears the flag.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.view.MotionEvent;
import android.view.View;

import cn.ixneto.appring.utils.ScreenUtils;

//可拖动监听
class VideoTouchListener implements View.OnTouchListener {
    final ZenrimexCallActivity activity;

    VideoTouchListener(ZenrimexCallActivity zenrimexCallActivity) {
        this.activity = zenrimexCallActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int rawX;
        int rawY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rawX = (int) event.getX();
                rawY = (int) event.getY();
                if (this.activity.localCanvas != null) {
                    int left = this.activity.localCanvas.getVideoView().getLeft();
                    int top = this.activity.localCanvas.getVideoView().getTop();
                    int width = ScreenUtils.dp2px(this.activity, 120.0f);
                    int height = ScreenUtils.dp2px(this.activity, 160.0f);
                    // 按下点落在小窗口内才允许拖动
                    boolean touchInside = rawX > left && rawX < left + width && rawY > top && rawY < top + height;
                    // The comparisons are strict, so a press exactly on an edge of the box does
                    // not start a drag.
                    this.activity.videoDragging = touchInside;
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                this.activity.videoDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves are applied only while both canvases exist; with no remote canvas the flag
                // can stay set, but nothing moves.
                if (this.activity.videoDragging && this.activity.localCanvas != null
                        && this.activity.remoteCanvas != null) {
                    rawX = (int) event.getX();
                    rawY = (int) event.getY();
                    this.activity.dragLocalView(this.activity.localCanvas.getVideoView(), rawX, rawY);
                    break;
                }
        }
        // Returning true consumes every event, so the listener keeps receiving the rest of the
        // gesture.
        return true;
    }
}
