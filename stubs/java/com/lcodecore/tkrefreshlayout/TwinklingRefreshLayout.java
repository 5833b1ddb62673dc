// Stand-in for TwinklingRefreshLayout: a plain RelativeLayout around its content; in pure-scroll mode (the only mode asked for) it never refreshes.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TwinklingRefreshLayout extends RelativeLayout {
    public TwinklingRefreshLayout(Context context) {
        super(context);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPureScrollModeOn(boolean on) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
    }

    public void finishRefreshing() {
    }
}
