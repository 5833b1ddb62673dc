/*
 * A RelativeLayout that, while a recording flag set through setIsRecording is on, intercepts touch
 * events so they go to this layout instead of its children; a release callback can also be
 * registered on it.
 */
package cn.ixneto.appring.ui.custom.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CustomChatRecordLayout extends RelativeLayout {
    private boolean recording = false;
    private OnReleaseListener releaseListener;

    public CustomChatRecordLayout(Context context) {
        this(context, null);
    }

    public CustomChatRecordLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomChatRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While recording, returning true takes the gesture from the children; otherwise the
        // default RelativeLayout rules decide.
        if(recording){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setIsRecording(boolean is){
        this.recording = is;
    }

    public void setOnReleaseListener(OnReleaseListener listener) {
        this.releaseListener = listener;
    }


    public interface OnReleaseListener {
        void onRelease();
    }
}
