package cn.ixneto.appring.ui.custom.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuListView;

/**
 * Swipe-menu list of the fence screen.
 */
public class FenceListView extends SwipeMenuListView {

    public FenceListView(Context context) {
        super(context);
    }

    public FenceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
