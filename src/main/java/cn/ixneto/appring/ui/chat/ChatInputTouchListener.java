/*
 * Drives the hold-to-talk button of the chat input fragment. A press starts a hold after the
 * microphone permission check, dragging updates the progress dialog of the hosting
 * BaseChatActivity, and a release or cancel ends the hold with onSend or onHoldEnd, depending on
 * how far the finger moved up. After each release the fragment's sendEnabled flag is cleared, and
 * a ChatInputResetTask sets it again about 500 ms later; until then every touch is swallowed.
 */
package cn.ixneto.appring.ui.chat;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.fragment.dialog.ChatProgressDialogFragment;
import cn.ixneto.appring.utils.AppResources;
import cn.ixneto.appring.utils.ToastUtils2;

class ChatInputTouchListener implements View.OnTouchListener {

    final ChatInputFragment fragment;

    /**
     * True only between an accepted ACTION_DOWN and the next UP or CANCEL, so a release after a
     * refused press (no microphone permission) reaches no callback.
     */
    private boolean holdStarted;

    ChatInputTouchListener(ChatInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true still consumes the event, so touches during the cool-down neither start a
        // hold nor reach other handlers.
        if (!fragment.sendEnabled) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (fragment.getActivity().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils2.showShortToast(fragment.getString(R.string.tip_permission_mic));
                    return true;
                }
                holdStarted = true;
                if (fragment.callback != null) {
                    fragment.callback.onHoldStart();
                }
                // Raw screen Y is saved here so the release can measure the upward distance.
                fragment.lastTouchY = event.getRawY();
                fragment.holdButton.setText(AppResources.getString3(R.string.release_to_send));
                // Keeps parent views from intercepting the rest of the gesture, for example a
                // scrolling container taking over a vertical drag; released again on UP or CANCEL.
                fragment.holdButton.getParent().requestDisallowInterceptTouchEvent(true);
                fragment.holdButton.setBackgroundResource(R.drawable.chat_hold_rect_gray);
                fragment.holdButton.setClickable(false);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                fragment.sendEnabled = false;
                Logger.log(ChatInputFragment.TAG, "ACTION_UP");
                fragment.holdButton.setText(AppResources.getString3(R.string.hold_to_talk));
                fragment.holdButton.getParent().requestDisallowInterceptTouchEvent(false);
                if (fragment.callback != null && holdStarted) {
                    // Compares the raw Y of the press with the release: a press at 800 and release
                    // at 650 gives 150 > 120, so onHoldEnd is called; a release at 750 gives 50,
                    // so onSend is called.
                    if (fragment.lastTouchY - event.getRawY() > 120F) {
                        fragment.callback.onHoldEnd();
                    } else {
                        fragment.callback.onSend();
                    }
                }
                holdStarted = false;
                fragment.setHoldBackground();
                // Starts the 500 ms cool-down that sets sendEnabled back to true.
                new ChatInputResetTask(this).execute(0);
                fragment.holdButton.setClickable(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The hosting activity is cast to BaseChatActivity, so this fragment only works
                // inside one; with no progress dialog the move is ignored.
                ChatProgressDialogFragment progressFragment = ((BaseChatActivity) fragment.getActivity()).getProgressDialog();
                if (progressFragment == null) {
                    break;
                }
                // getY is relative to the button, so below -110 means the finger is more than 110
                // pixels above its top edge; this threshold differs from the 120 raw-pixel one
                // used on release.
                if (event.getY() < -110F) {
                    progressFragment.setActionText("松开取消");
                    progressFragment.setAnimationVisible(false);
                } else {
                    progressFragment.setActionText("上滑取消");
                    progressFragment.setAnimationVisible(true);
                }
                break;
            default:
                break;
        }
        return true;
    }

}
