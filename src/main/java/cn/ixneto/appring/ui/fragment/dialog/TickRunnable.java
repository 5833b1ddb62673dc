/*
 * Counts down the chat progress dialog: each run stamps the current time, shows the seconds left
 * and reposts itself every 100 ms, until the limit passes; then it dismisses the dialog, stops
 * ticking and calls onTimeUp.
 */
package cn.ixneto.appring.ui.fragment.dialog;

import android.graphics.Color;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.AppResources;

class TickRunnable implements Runnable{
    final ChatProgressDialogFragment fragment;

    TickRunnable(ChatProgressDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.currentTime = System.currentTimeMillis();
        float seconds = fragment.getElapsedSeconds();
        if (seconds < ChatProgressDialogFragment.timeLimit) {
            fragment.durationView.setText(AppResources.getFormattedString(R.string.rest_time, ChatProgressDialogFragment.timeLimit - seconds));
            // From 50 elapsed seconds on, the text turns red; nothing here sets it back.
            if (seconds >= 50) {
                fragment.durationView.setTextColor(Color.RED);
            }
            fragment.handler.postDelayed(fragment.ticker, 100);
        } else {
            fragment.dismiss();
            fragment.stopTicking();
            if (fragment.listener != null) {
                fragment.listener.onTimeUp();
            }
        }
    }
}
