/*
 * Hosts the hold-to-talk button and a test button. HoldTouchListener and TestHoldClickListener
 * read and write this fragment's package-private fields (holdButton, holdTestButton, touchStartY,
 * listener) and report back through HoldActionListener. newInstance sets the listener before the
 * view is created.
 */
package cn.ixneto.appring.ui.fragment.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.ixneto.appring.R;

public class ChatInputFragment extends Fragment {

    static final String TAG = "ChatInputFragment";

    // 按住不放开始说话按钮
    Button holdButton;
    // 开始与结束说话按钮（用于测试，需要人为点击）
    Button holdTestButton;
    // 按下按钮开始时的触摸或者鼠标Y位置
    float touchStartY;
    // 监听事件
    HoldActionListener listener;

    private float dragOffset;

    /**
     * onHoldStart fires on a press. onHoldCancel fires on release after an upward drag of more
     * than 50 pixels, and onHoldSend fires otherwise.
     */
    public interface HoldActionListener {
        void onHoldStart();

        void onHoldCancel();

        void onHoldSend();
    }

    /**
     * Restores the normal background after a press turned it gray. It needs the view from
     * onCreateView.
     */
    public void resetHoldButton() {
        holdButton.setBackgroundResource(R.drawable.chat_hold_rect);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_input_layout, container, false);
        holdButton = (Button) view.findViewById(R.id.holdTv);
        // This listener holds its own ignore window, so it fires at most once per 500 ms after a
        // release.
        holdButton.setOnTouchListener(new HoldTouchListener(this));

        holdTestButton = (Button) view.findViewById(R.id.holdTv_test);
        holdTestButton.setOnClickListener(new TestHoldClickListener(this));


        holdButton.setVisibility(View.VISIBLE);

        return view;
    }

    public void setListener(HoldActionListener listener) {
        this.listener = listener;
    }

    public static ChatInputFragment newInstance(HoldActionListener listener) {
        ChatInputFragment fragment = new ChatInputFragment();
        fragment.setListener(listener);
        return fragment;
    }

}
