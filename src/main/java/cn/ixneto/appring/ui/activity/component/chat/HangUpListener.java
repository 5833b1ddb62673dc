/*
 * Dialog button handler that ends an incoming call item through the JCManager singleton instead of
 * answering it.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import android.content.DialogInterface;

import com.zenrimex.cloud.JCCallItem;

import cn.ixneto.appring.zenrimex.JCWrapper.JCManager;

class HangUpListener implements DialogInterface.OnClickListener {
    final ZenrimexCallActivity activity;
    final JCCallItem item;

    HangUpListener(ZenrimexCallActivity zenrimexCallActivity, JCCallItem jCCallItem) {
        this.activity = zenrimexCallActivity;
        this.item = jCCallItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passes the code 8 and an empty text to term unchanged, then clears the dialog field as
        // the answer handler does.
        JCManager.getInstance().call.term(this.item, 8, "");
        this.activity.answerDialog = null;
    }
}
