package cn.ixneto.appring.tasks.ui.dailyTask;

import android.view.View;

class BirthdaySaveClickListener implements View.OnClickListener {
    final BirthdayActivity activity;

    BirthdaySaveClickListener(BirthdayActivity this$0) {
        activity = this$0;
    }

    @Override
    public void onClick(View v) {
        // A click is ignored without any message unless isBirthdaySet returns true.
        if (activity.isBirthdaySet()) {
            activity.saveRemind();
        }
    }
}
