/*
 * Closes the notify activity by finishing it when the attached view is tapped.
 */
package cn.ixneto.appring.k2.ui.magicSchool;

import android.view.View;

final class MagicNotifyBackClickListener implements View.OnClickListener {
    final MagicNotifyActivity activity;

    MagicNotifyBackClickListener(MagicNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
