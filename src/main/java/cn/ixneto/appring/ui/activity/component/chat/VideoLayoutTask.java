/*
 * Runnable that sizes and places one RTCVideoView by calling the activity's layoutVideoView with a
 * slot index, a width, a height, two offset values and a gravity value. Sizes come from the
 * activity's screenWidth, screenHeight and density, read when the task runs rather than when it is
 * built. Layouts are one full screen view, a small inset over a full screen view, a 2 by 2 grid
 * for three or four views and a 3 by 3 grid for nine.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.view.Gravity;

import cn.ixneto.appring.ui.custom.widget.RTCVideoView;

// Places a video view by participant count (mode) and slot (position).
class VideoLayoutTask implements Runnable {
    final RoomActivity activity;
    /**
     * Only 1, 2, 3, 4 and 9 do anything; any other mode falls to the default and leaves the view
     * as it is.
     */
    final int mode;
    /**
     * Slot index inside the layout, passed through to layoutVideoView except in mode 1.
     */
    final int position;
    final RTCVideoView view;

    VideoLayoutTask(RoomActivity activity, int mode, RTCVideoView view, int position) {
        this.activity = activity;
        this.mode = mode;
        this.view = view;
        this.position = position;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 1:
                // A single view fills the screen and is always given slot 0, whatever position
                // holds.
                this.activity.layoutVideoView(this.view, 0, this.activity.screenWidth, this.activity.screenHeight, 0, 0, -1);
                return;
            case 2:
                if (this.position == 0) {
                    // The inset is 120 by 160 dp rounded to pixels; with density 3.0 that is (int)
                    // 360.5 = 360 by (int) 480.5 = 480, placed with TOP | END and 20 as the second
                    // offset.
                    this.activity.layoutVideoView(this.view, this.position, (int) ((this.activity.density * 120.0f) + 0.5f), (int) ((this.activity.density * 160.0f) + 0.5f), 0, 20, Gravity.TOP | Gravity.END);
                    return;
                } else if (this.position == 1) {
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth, this.activity.screenHeight, 0, 0, -1);
                    return;
                } else {
                    // Mode 2 places only slots 0 and 1; any other slot is skipped.
                    return;
                }
            // Three views use square cells half the screen width wide, their height also taken
            // from screenWidth rather than screenHeight.
            case 3:
                if (this.position == 0) {
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 2, this.activity.screenWidth / 2, 0, 0, -1);
                    return;
                } else if (this.position == 1) {
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 2, this.activity.screenWidth / 2, this.activity.screenWidth / 2, 0, -1);
                    return;
                } else {
                    // Every position other than 0 and 1 lands here, in the second row at offset 0
                    // with CENTER_HORIZONTAL.
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 2, this.activity.screenWidth / 2, 0, this.activity.screenWidth / 2, Gravity.CENTER_HORIZONTAL);
                    return;
                }
            // Same half-width cells as mode 3; with screenWidth 1080 each cell is 540 by 540 and
            // slot 3 sits at 540, 540.
            case 4:
                if (this.position == 0) {
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 2, this.activity.screenWidth / 2, 0, 0, -1);
                    return;
                } else if (this.position == 1) {
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 2, this.activity.screenWidth / 2, this.activity.screenWidth / 2, 0, -1);
                    return;
                } else if (this.position == 2) {
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 2, this.activity.screenWidth / 2, 0, this.activity.screenWidth / 2, Gravity.START);
                    return;
                } else {
                    // Any position above 2, or below 0, takes this last cell.
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 2, this.activity.screenWidth / 2, this.activity.screenWidth / 2, this.activity.screenWidth / 2, -1);
                    return;
                }
            // Nine views use a 3 by 3 grid of third-width cells, slot p at column p % 3 and row p
            // / 3; with screenWidth 1080, slot 5 is at 720, 360.
            case 9:
                if (this.position == 0) {
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 3, this.activity.screenWidth / 3, 0, 0, -1);
                    return;
                } else if (this.position == 1) {
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 3, this.activity.screenWidth / 3, this.activity.screenWidth / 3, 0, -1);
                    return;
                } else if (this.position == 2) {
                    // Multiplying first rounds once: for 1001, 2002 / 3 = 667, where 2 * (1001 /
                    // 3) would give 666.
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 3, this.activity.screenWidth / 3, (this.activity.screenWidth * 2) / 3, 0, Gravity.END);
                    return;
                } else if (this.position == 3) {
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 3, this.activity.screenWidth / 3, 0, this.activity.screenWidth / 3, -1);
                    return;
                } else if (this.position == 4) {
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 3, this.activity.screenWidth / 3, this.activity.screenWidth / 3, this.activity.screenWidth / 3, -1);
                    return;
                } else if (this.position == 5) {
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 3, this.activity.screenWidth / 3, (this.activity.screenWidth * 2) / 3, this.activity.screenWidth / 3, -1);
                    return;
                } else if (this.position == 6) {
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 3, this.activity.screenWidth / 3, 0, (this.activity.screenWidth * 2) / 3, -1);
                    return;
                } else if (this.position == 7) {
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 3, this.activity.screenWidth / 3, this.activity.screenWidth / 3, (this.activity.screenWidth * 2) / 3, -1);
                    return;
                } else if (this.position == 8) {
                    this.activity.layoutVideoView(this.view, this.position, this.activity.screenWidth / 3, this.activity.screenWidth / 3, (this.activity.screenWidth * 2) / 3, (this.activity.screenWidth * 2) / 3, -1);
                    return;
                } else {
                    // Slots outside 0 to 8 are ignored.
                    return;
                }
            default:
                return;
        }
    }
}
