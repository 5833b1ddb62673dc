/*
 * Handles a tap on a verification-message row by passing the VerifyMsgBean bound at construction
 * to the approveFriend method of the adapter's host activity.
 */
package cn.ixneto.appring.chat.adapter;

import android.view.View;

import cn.ixneto.appring.k2.entity.VerifyMsgBean;
import cn.ixneto.appring.k2.ui.notificationCenter.VerifyFriendActivity;

class VerifyMsgClickListener implements View.OnClickListener {
    final VerifyMsgAdapter adapter;
    final VerifyMsgBean bean;

    VerifyMsgClickListener(VerifyMsgAdapter adapter, VerifyMsgBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    /**
     * Precondition: adapter.context must be a VerifyFriendActivity, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onClick(View view) {
        ((VerifyFriendActivity) adapter.context).approveFriend(this.bean);
    }
}
