/*
 * Opens the feedback library's feedback screen through a FeedbackAgent built on the context passed
 * in.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Context;

import cn.ixneto.appring.base.listener.ClickAction;

import com.umeng.fb.FeedbackAgent;

class FeedbackAction implements ClickAction {
    final AboutusActivity activity;

    FeedbackAction(AboutusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Context context) {
        new FeedbackAgent(context).startFeedbackActivity();
    }
}
