/*
 * Drives the hold-to-talk button of a ChatInputFragment. A press tells the fragment's listener a
 * hold has started and restyles the button. Movement changes the record dialog's prompt by how far
 * the finger is above the button. Release or cancel restores the button and calls onHoldTest or
 * onHoldEnd by slide distance. It then disables input and starts DelayedEnableTask. Every event is
 * reported as consumed.
 */
package cn.ixneto.appring.k2.ui.chat;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.fragment.dialog.ChatProgressDialogFragment;
import cn.ixneto.appring.utils.AppResources;

class VoiceTouchListener implements View.OnTouchListener {
    final ChatInputFragment fragment;

    VoiceTouchListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // enabled is cleared on release, so while it is false every touch is consumed and ignored.
        if (!fragment.enabled) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (fragment.listener != null) {
                    fragment.listener.onHoldStart();
                }

                // Raw screen Y is kept so the release can measure the slide in the same
                // coordinates.
                fragment.touchY = event.getRawY();

                fragment.holdButton.setText(AppResources.getString2(R.string.release_to_send));
                fragment.holdButton.setTextColor(Color.WHITE);

                // Stops a scrolling parent from taking over the gesture while the button is held.
                fragment.holdButton.getParent().requestDisallowInterceptTouchEvent(true);

                fragment.holdButton.setBackgroundResource(R.drawable.chat_hold_rect_gray);
                fragment.holdButton.setClickable(false);
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                fragment.enabled = false;
                Logger.debug(ChatInputFragment.TAG, "ACTION_UP");

                fragment.holdButton.setText(AppResources.getString2(R.string.hold_to_talk));
                fragment.holdButton.setTextColor(Color.GRAY);

                fragment.holdButton.getParent().requestDisallowInterceptTouchEvent(false);

                // If pressed at raw Y 900 and released at 750, the slide is 150 > 120, so
                // onHoldTest runs; released at 820 it is 80, so onHoldEnd runs.
                if (fragment.listener != null) {
                    // Sliding up far enough before release cancels the recording
                    if (fragment.touchY - event.getRawY() > 120) {
                        fragment.listener.onHoldTest();
                    } else {
                        fragment.listener.onHoldEnd();
                    }
                }

                fragment.resetHoldBackground();

                // enabled was set false above; DelayedEnableTask is started here with argument 0.
                new DelayedEnableTask(this).execute(0);

                fragment.holdButton.setClickable(true);

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                ChatProgressDialogFragment progressDialog = ((BaseChatActivity) fragment.getActivity()).getRecordProgressDialog();

                if (null != progressDialog) {
                    // getY is relative to the button and goes negative above its top. At -130 the
                    // prompt becomes "release to cancel"; at -50 it stays "slide up to cancel".
                    // This 110 view-relative limit is separate from the 120 raw-distance test used
                    // on release.
                    float curY = event.getY();

                    if (curY < -110) {
                        progressDialog.setActionText("松开取消");
                    } else {
                        progressDialog.setActionText("上滑取消");
                    }
                }
                break;
            }
        }

        return true;
    }


}
