package cn.ixneto.appring.ui.fragment.chat;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.activity.component.chat.ChatActivity;
import cn.ixneto.appring.ui.fragment.dialog.ChatProgressDialogFragment;
import cn.ixneto.appring.utils.AppResources;

/**
 * Drives the hold-to-talk gesture. The host activity must be ChatActivity because of the cast on
 * move.
 */
class HoldTouchListener implements View.OnTouchListener {
    final ChatInputFragment fragment;
    // Uptime 500 ms after the last release; a press that goes down before it is ignored whole.
    private long ignoreUntil;

    HoldTouchListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //stop double click, every event of such a press shares its down time
        if (event.getDownTime() < ignoreUntil) {
            return true;
        }
        // Returning true for every action keeps the rest of the gesture coming to this listener
        // after ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (fragment.listener != null) {
                    fragment.listener.onHoldStart();
                }
                fragment.touchStartY = event.getRawY();
                fragment.holdButton.setText(AppResources.getString(R.string.release_to_send));
                fragment.holdButton.setTextColor(Color.WHITE);
                // Keeps the parent from taking over the gesture while the button is held.
                fragment.holdButton.getParent().requestDisallowInterceptTouchEvent(true);
                //when user hold the button,change the green rect gray .
                fragment.holdButton.setBackgroundResource(R.drawable.chat_hold_rect_gray);
                //stop double click,
                fragment.holdButton.setClickable(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Without a dialog the move is consumed and no hint is updated.
                ChatProgressDialogFragment chatProgressDialogFragment = ((ChatActivity) fragment.getActivity()).getProgressDialog();
                if (chatProgressDialogFragment == null) {
                    return true;
                }
                // getY is relative to the button, so below -40 means the finger is more than 40 px
                // above its top edge.
                if (event.getY() < -40) {
                    chatProgressDialogFragment.setActionText("松开取消");
                    chatProgressDialogFragment.setAnimationVisible(false);
                } else {
                    chatProgressDialogFragment.setActionText("上滑取消");
                    chatProgressDialogFragment.setAnimationVisible(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is treated like a release and still sends or cancels by offset.
            case MotionEvent.ACTION_CANCEL:
                Logger.info(ChatInputFragment.TAG, "ACTION_UP");

                //tip text and color reset
                fragment.holdButton.setText(AppResources.getString(R.string.hold_to_talk));
                fragment.holdButton.setTextColor(Color.GRAY);
                //if touch up,restore the event
                fragment.holdButton.getParent().requestDisallowInterceptTouchEvent(false);
                //send or cancel by drag offset, an upward drag of more than 50 cancels
                if (fragment.listener != null) {
                    // Compares raw screen positions from the press. Pressed at 800 and released at
                    // 740 gives 60 and cancels, while release at 760 gives 40 and sends. The hint
                    // switches at a different point than this cutoff.
                    if (fragment.touchStartY - event.getRawY() > 50) {
                        fragment.listener.onHoldCancel();
                    } else {
                        fragment.listener.onHoldSend();
                    }
                }
                //reset touch up state
                fragment.resetHoldButton();
                //stop double click, presses in the next 500 ms are ignored
                ignoreUntil = event.getEventTime() + 500;
                fragment.holdButton.setClickable(true);
                break;
        }
        return true;
    }
}
