/*
 * ListView with both standard constructors; its overScrollBy override passes every argument
 * straight to ListView, so over-scrolling behaves as in the base class.
 */
package cn.ixneto.appring.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class HeaderStretchableListView extends ListView {
    public HeaderStretchableListView(Context context) {
        super(context);
    }

    public HeaderStretchableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
