/*
 * Submit handler on AddFriendActivity that checks the nickname's length with getCharCount before
 * it calls addFriend.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.utils.ToastUtils2;

class NickNameClickListener implements View.OnClickListener {
    final AddFriendActivity activity;

    NickNameClickListener(AddFriendActivity addFriendActivity) {
        this.activity = addFriendActivity;
    }

    @Override
    public void onClick(View v) {
        // ignore clicks repeated within 300 ms
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        // The limit uses getCharCount's result, not String.length. A count of 0 or 11 shows the
        // nick_name_verify_error toast and stops, while a count of 1 through 10 goes on to
        // addFriend.
        int textLength = activity.getCharCount(activity.callNameEdit.getText().toString());
        //昵称长度只能是1~10
        if (textLength < 1 || textLength > 10) {
            ToastUtils2.showShortToastRes(R.string.nick_name_verify_error);
            return;
        }
        activity.addFriend();
    }

}
