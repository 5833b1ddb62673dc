package cn.ixneto.appring.ui.custom.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import cn.ixneto.appring.ui.custom.listview.swipe.SwipeMenuListView;

/**
 * Swipe-menu list of the guardian screen.
 */
public class GuardianListView extends SwipeMenuListView {

    public GuardianListView(Context context) {
        super(context);
    }

    public GuardianListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
