package cn.ixneto.appring.ui.custom.listview.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import cn.ixneto.appring.ui.custom.refresh.BaseRefreshLayout;

/**
 * Pull-to-refresh layout around a ListView.
 */
public class RefreshListView extends BaseRefreshLayout<ListView> {

    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initContentView(Context context) {
        contentView = new ListView(context);
        contentView.setOnScrollListener(this);
    }

    /**
     * At the top when the list is empty or its first row shows in full.
     */
    @Override
    protected boolean isContentAtTop() {
        if (contentView.getCount() == 0 || contentView.getChildAt(0) == null) {
            return true;
        }
        return contentView.getFirstVisiblePosition() == 0 && contentView.getChildAt(0).getTop() >= contentView.getPaddingTop();
    }
}
