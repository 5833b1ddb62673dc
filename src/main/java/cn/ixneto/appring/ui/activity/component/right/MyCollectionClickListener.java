package cn.ixneto.appring.ui.activity.component.right;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

/**
 * Back button of MyCollectionActivity; taps repeated within 300 ms are ignored.
 */
class MyCollectionClickListener implements View.OnClickListener {
    final MyCollectionActivity activity;

    MyCollectionClickListener(MyCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        activity.handleBackAction();
    }
}
