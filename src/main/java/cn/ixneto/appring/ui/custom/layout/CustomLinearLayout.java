/*
 * A LinearLayout that only logs down and move events as they pass through touch interception; it
 * never intercepts on its own account and returns the plain LinearLayout decision, so children
 * receive events exactly as in an ordinary LinearLayout.
 */
package cn.ixneto.appring.ui.custom.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cn.ixneto.appring.common.log.Logger;

public class CustomLinearLayout extends LinearLayout {
    private final static String TAG = CustomLinearLayout.class.getSimpleName();

    public CustomLinearLayout(Context context) {
        this(context, null);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                Logger.debug(TAG, "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.debug(TAG, "ACTION_MOVE");
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
