/*
 * Checks the nickname in FriendDetailActivity's callNameEdit when clicked, behind
 * ViewClickAspect's repeat-click check. The name is then either saved through updateFriend or
 * rejected with nick_name_verify_error. onClick wraps v in an AspectJ join point from the shared
 * static part, onClickAdvice finds that view and asks DoubleClickChecker, and onClickBody does the
 * check.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.utils.ToastUtils2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FriendNickNameClickListener implements View.OnClickListener {
    final FriendDetailActivity activity;

    FriendNickNameClickListener(FriendDetailActivity activity) {
        this.activity = activity;
    }

    private static JoinPoint.StaticPart joinPoint = null;

    static {
        Factory factory = new Factory("FriendDetailActivity.java", FriendNickNameClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.k2.ui.watchContacts.FriendDetailActivity$2", "android.view.View", "v", "", "void"), 120);
    }

    @Override
    public void onClick(View v) {
        JoinPoint j = Factory.makeJP(joinPoint, this, this, v);
        onClickAdvice(this, v, j, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) j);
    }

    private static final void onClickAdvice(FriendNickNameClickListener listener, View v, JoinPoint j, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument decides whether the click is a fast repeat
        View view = null;
        for (Object o : proceedingJoinPoint.getArgs()) {
            if (o instanceof View) {
                view = (View) o;
                break;
            }
        }
        if (view == null) {
            return;
        }
        // A click reported as a repeat under the 300L limit skips the check entirely, so no toast
        // appears either.
        if (!DoubleClickChecker.isFastDoubleClick(view, 300L)) {
            onClickBody(listener, v, proceedingJoinPoint);
        }
    }

    private static final void onClickBody(FriendNickNameClickListener listener, View v, JoinPoint j) {
        FriendDetailActivity detailActivity = listener.activity;
        // The length comes from the activity's getDisplayLength, not String.length(). The range 1
        // to 10 is inclusive, so a result of 0 or 11 reaches the toast while 1 and 10 call
        // updateFriend and return.
        int length = detailActivity.getDisplayLength(detailActivity.callNameEdit.getText().toString());
        if (length >= 1 && length <= 10) {
            listener.activity.updateFriend();
            return;
        }
        ToastUtils2.showShortToastRes(R.string.nick_name_verify_error);
    }
}
