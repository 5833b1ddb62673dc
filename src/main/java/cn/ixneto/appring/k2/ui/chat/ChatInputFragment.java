/*
 * Builds the chat input bar with a hold button, a test button, an emoji button and a call button.
 * The host should call setContext and setEmojiVisible before the view is created, because
 * onCreateView reads both. When the context is a FamilyTalkActivity, the call button is hidden and
 * disabled, and the emoji button is hidden unless emojiVisible was set. Every button is wired to a
 * helper listener class that receives this fragment. newInstance stores a ChatInputListener, which
 * declares the hold callbacks.
 */
package cn.ixneto.appring.k2.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.ixneto.appring.R;

public class ChatInputFragment extends Fragment {
    static final String TAG = ChatInputFragment.class.getSimpleName();
    Button holdButton;
    Button holdTestButton;
    ChatInputListener listener;

    float touchY;

    private Button emojiButton;
    private Button callButton;

    private boolean emojiVisible = false;
    Context context;

    boolean enabled = true;


    /**
     * 设置Context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 是否显示表情按钮
     */
    public void setEmojiVisible(boolean isVisible) {
        this.emojiVisible = isVisible;
    }

    /**
     * The listener is stored in a field before the fragment is attached.
     */
    public static ChatInputFragment newInstance(ChatInputListener listener) {
        ChatInputFragment chatInputFragment = new ChatInputFragment();
        chatInputFragment.setListener(listener);
        return chatInputFragment;
    }

    /**
     * 设置录音监听
     */
    public void setListener(ChatInputListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_input_layout, container, false);
        holdButton = (Button) view.findViewById(R.id.holdTv);
        emojiButton = (Button) view.findViewById(R.id.addEmoji);
        callButton = (Button) view.findViewById(R.id.btn_call);

        // If setContext was never called, context is null, the instanceof test is false and every
        // button stays visible.
        if (context instanceof FamilyTalkActivity) {
            callButton.setVisibility(View.INVISIBLE);
            callButton.setEnabled(false);

            if (!emojiVisible) {
                emojiButton.setVisibility(View.INVISIBLE);
            }
        }

        // The hold button gets a touch listener, while the test, emoji and call buttons get click
        // listeners, and each one receives this fragment instance.
        holdButton.setOnTouchListener(new VoiceTouchListener(this));
        holdTestButton = (Button) view.findViewById(R.id.holdTv_test);
        holdTestButton.setOnClickListener(new ChatInputSendClickListener(this));
        holdButton.setVisibility(View.VISIBLE);
        emojiButton.setOnClickListener(new ChatInputActionClickListener(this));
        callButton.setOnClickListener(new ChatInputBackClickListener(this));
        return view;
    }

    /**
     * 重置背景
     */
    public void resetHoldBackground() {
        // holdButton is only bound in onCreateView, so this must not be called before the view
        // exists.
        holdButton.setBackgroundResource(R.drawable.chat_hold_rect);
    }

    /**
     * 录音监听接口
     */
    public interface ChatInputListener {
        /**
         * Declares callbacks for the start of a hold, its end, and the test action.
         */
        void onHoldStart();
        void onHoldEnd();
        void onHoldTest();
    }
}
