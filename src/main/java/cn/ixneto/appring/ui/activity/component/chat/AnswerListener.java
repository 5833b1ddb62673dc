/*
 * Click handler for a dialog button that answers one incoming call item through the JCManager
 * singleton.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.content.DialogInterface;

import com.zenrimex.cloud.JCCallItem;

import cn.ixneto.appring.zenrimex.JCWrapper.JCManager;

class AnswerListener implements DialogInterface.OnClickListener {
    final ZenrimexCallActivity activity;
    final JCCallItem item;

    AnswerListener(ZenrimexCallActivity zenrimexCallActivity, JCCallItem jCCallItem) {
        this.activity = zenrimexCallActivity;
        this.item = jCCallItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JCManager.getInstance().call.answer(this.item, false);
        // Cleared after answering so the activity no longer keeps a reference to the dialog just
        // used.
        this.activity.answerDialog = null;
    }
}
