/*
 * Opens the week view from the day view on click; the day activity is not finished, so Back
 * returns to it.
 */
package cn.ixneto.appring.k2.ui.magicSchool;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class MagicDayToWeekClickListener implements View.OnClickListener {
    final MagicSchoolDayActivity activity;

    MagicDayToWeekClickListener(MagicSchoolDayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.startActivity(new Intent((Context) this.activity, MagicSchoolWeekActivity.class));
    }
}
