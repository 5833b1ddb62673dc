package cn.ixneto.appring.k2.ui.share;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

/**
 * A null view is ignored, and dismiss() runs only for taps the checker does not flag.
 */
class ShareCancelClickListener implements View.OnClickListener {
    final ShareDialogFragment fragment;

    ShareCancelClickListener(ShareDialogFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        if (null == v) return;
        // Ignore repeated taps within 300 ms
        if (DoubleClickChecker.isFastDoubleClick(v, 300L)) return;
        fragment.dismiss();
    }
}
