/*
 * Builds the chat input bar: a hold-to-talk button, an emoji button, a check box, a text field and
 * a send button. Each is wired to its own listener class, and every listener receives this
 * fragment. The host must configure it before the view is created, using setContext,
 * setEmojiAllowed, updateCheckBoxByWatch and updateInputByWatch, because onCreateView reads the
 * resulting flags only once. showKeyboard and hideKeyboard drive the soft keyboard for chatInput.
 * ChatInputCallback declares the hold-start, hold-end and send events for the host supplied
 * through newInstance or setCallback.
 */
package cn.ixneto.appring.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.callback2.Callbacks;
import cn.ixneto.appring.data.bean.ChildTrackInfo;

public class ChatInputFragment extends Fragment {
    Button holdButton;
    Button emojiButton;
    CheckBox checkBox;
    EditText chatInput;

    ChatInputFragment.ChatInputCallback callback;
    Button sendButton;
    /**
     * Set through setContext rather than taken from the attached activity. onCreateView tests it
     * against FamilyTalkActivity and showKeyboard casts it, so it must be set before either runs.
     */
    Context context;
    /**
     * Defaults: the check box is shown, the input is not hidden, and the emoji button is hidden
     * inside FamilyTalkActivity unless emojiAllowed is set.
     */
    private boolean emojiAllowed = false;
    private boolean checkBoxVisible = true;
    private boolean inputHidden = false;

    Button holdTestButton;
    static final String TAG = ChatInputFragment.class.getSimpleName();
    float lastTouchY;
    private float startTouchY;
    boolean sendEnabled = true;

    /**
     * isActive() with no argument only reports whether the input method is in use at all. Hiding
     * uses chatInput's window token, and the ResultReceiver runs on chatInput's handler just to
     * log the result code.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(chatInput.getApplicationWindowToken(), 0, new ResultReceiver(chatInput.getHandler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    Logger.log(TAG, "ResultReceiver " + resultCode);
                }
            });
        }
    }

    final void showKeyboard() {
        // Throws ClassCastException if the context from setContext does not implement
        // Callbacks.OnStatusCallback. onConnected is called before the keyboard request, even when
        // the input method is inactive.
        Callbacks.OnStatusCallback callback = (Callbacks.OnStatusCallback) context;
        callback.onConnected();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.showSoftInput(chatInput, 0);
        }
    }

    public void setHoldBackground() {
        holdButton.setBackgroundResource(R.drawable.chat_hold_rect);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_input_layout,
                container, false);
        holdButton = (Button) view.findViewById(R.id.holdTv);
        emojiButton = (Button) view.findViewById(R.id.addEmoji);
        sendButton = (Button) view.findViewById(R.id.send);
        checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        chatInput = (EditText) view.findViewById(R.id.chatEt);
        // This emoji rule applies only inside FamilyTalkActivity; in any other host emojiAllowed
        // has no effect.
        if (context instanceof FamilyTalkActivity) {
            if (!emojiAllowed) {
                emojiButton.setVisibility(View.INVISIBLE);
            }
        }
        if (checkBoxVisible) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.INVISIBLE);
        }
        // Checked after the other two rules, so inputHidden wins: when it is true, the emoji
        // button and the check box are hidden even if emojiAllowed or checkBoxVisible would show
        // them.
        if (inputHidden) {
            emojiButton.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.INVISIBLE);
        }
        holdButton.setOnTouchListener(new ChatInputTouchListener(this));
        holdTestButton = (Button) view.findViewById(R.id.holdTv_test);
        holdTestButton.setOnClickListener(new ChatInputClickListener(this));
        holdButton.setVisibility(View.VISIBLE);
        emojiButton.setOnClickListener(new ChatInputButtonClickListener(this));
        checkBox.setOnCheckedChangeListener(new ChatInputCheckedListener(this));
        sendButton.setOnClickListener(new ChatInputSendClickListener(this));
        chatInput.setOnEditorActionListener(new ChatInputEditorActionListener(this));
        return view;
    }

    public void setCallback(ChatInputFragment.ChatInputCallback callback) {
        this.callback = callback;
    }

    /**
     * An unknown child, or a null or empty watch version, returns early and keeps the previous
     * flag, which starts as true. Example: "K2-05" fails the K1S- and K1- tests, matches K2- and
     * hides the box; a version with none of the four markers shows it.
     */
    public void updateCheckBoxByWatch(int childId) {
        ChildTrackInfo childTrackInfo = DataManager.getInstance().getChildTrackInfoById(childId);
        if (childTrackInfo == null) return;
        String version = childTrackInfo.getWatchVersion();
        if (null == version || version.equals("")) {
            return;
        }
        if (version.indexOf("K1S-") != -1) checkBoxVisible = false;
        else if (version.indexOf("K1-") != -1) checkBoxVisible = false;
        else if (version.indexOf("K2-") != -1) checkBoxVisible = false;
        else if (version.indexOf("KII") != -1) checkBoxVisible = false;
        else checkBoxVisible = true;
    }

    public void updateInputByWatch(int childId) {
        ChildTrackInfo childTrackInfo = DataManager.getInstance().getChildTrackInfoById(childId);
        if (childTrackInfo == null) return;
        String version = childTrackInfo.getWatchVersion();
        if (null == version || version.equals("")) {
            return;
        }
        // Any version containing "BLY" hides both the emoji button and the check box. A missing
        // child or version takes the same early return as in updateCheckBoxByWatch.
        if (version.indexOf("BLY") != -1) inputHidden = true;
        else inputHidden = false;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEmojiAllowed(boolean emojiAllowed) {
        this.emojiAllowed = emojiAllowed;
    }

    /**
     * The callback is set on the new instance before it is attached, so the listeners can report
     * hold and send events once the view exists.
     */
    public static ChatInputFragment newInstance(ChatInputCallback callback) {
        ChatInputFragment fragment = new ChatInputFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    public interface ChatInputCallback {
        void onHoldStart();

        void onHoldEnd();

        void onSend();
    }
}
