/*
 * Opens RejectHistoryActivity from RejectStrangerActivity when the attached view is clicked. The
 * intent carries no extras, and the clicked view is not consulted.
 */
package cn.ixneto.appring.k2.ui.rejectStranger;

import android.content.Intent;
import android.view.View;

final class RejectHistoryClickListener implements View.OnClickListener {

    final RejectStrangerActivity strangerActivity;

    @Override
    public final void onClick(View view) {
        Intent i = new Intent(strangerActivity, RejectHistoryActivity.class);
        strangerActivity.startActivity(i);
    }

    RejectHistoryClickListener(RejectStrangerActivity strangerActivity) {
        this.strangerActivity = strangerActivity;
    }
}
