package cn.ixneto.appring.k2.ui.share;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

/**
 * Null views are dropped, and dismiss() runs only for taps the checker lets through.
 */
class ShareTextCancelClickListener implements View.OnClickListener {
    final ShareTextDialogFragment fragment;
    ShareTextCancelClickListener(ShareTextDialogFragment f){
        fragment = f;
    }
    @Override
    public void onClick(View v) {
        if (null == v) return;
        // Ignore repeated taps within 300 ms
        if (DoubleClickChecker.isFastDoubleClick(v, 300L)) return;
        fragment.dismiss();
    }
}
