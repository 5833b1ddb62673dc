/*
 * Forwards back-button taps to the owning activity's handleBackAction, dropping null views and
 * taps that DoubleClickChecker flags.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

/**
 * Back button of AboutusActivity; taps repeated within 300 ms are ignored.
 */
class AboutusClickListener implements View.OnClickListener {
    final AboutusActivity activity;

    AboutusClickListener(AboutusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The null test comes first, so the checker is never passed a null view.
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        activity.handleBackAction();
    }
}
