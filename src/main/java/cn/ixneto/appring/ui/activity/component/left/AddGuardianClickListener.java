/*
 * Handles taps on the add-guardian footer button of GuardianActivity. Each click is wrapped in an
 * AspectJ join point and passed through a repeat-click check before the body runs. The body reads
 * the activity's guardianAdapter and copies every guardian's call name, phone number and short
 * number into three parallel lists. It then starts AddOrUpdateGuardianActivity with those lists,
 * or shows a toast when the limit is reached.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.data.bean.CustomGuardianBean;
import cn.ixneto.appring.ui.activity.component.guardian.AddOrUpdateGuardianActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AddGuardianClickListener implements View.OnClickListener {

    /**
     * Static description of the onClick execution, set once by the static initializer; it must be
     * set before the first click, because onClick builds every join point from it.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    /**
     * Activity whose adapter supplies the current guardians and which starts the next screen.
     */
    final GuardianActivity activity;

    static {
        initOnClickStaticPart();
    }

    AddGuardianClickListener(GuardianActivity activity) {
        this.activity = activity;
    }

    private static void initOnClickStaticPart() {
        Factory factory = new Factory("GuardianActivity.java", AddGuardianClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.left.GuardianActivity$1",
                        "android.view.View", "v", "", "void"), 83);
    }

    @Override
    public void onClick(View v) {
        // The join point carries v as its only argument, which the advice below searches for.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        onClickAroundAdvice(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // 只有不是重复点击时才执行点击逻辑
    private static final void onClickAroundAdvice(AddGuardianClickListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Uses the first View among the join point arguments; when v is null none is found and the
        // click is dropped. DoubleClickChecker receives 300L as its interval.
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isDoubleClick(clickedView, 300L)) {
            onClickBody(listener, v, proceedingJoinPoint);
        }
    }

    /**
     * With 9 guardians the check passes and the form opens with 9-entry lists; with 10 the
     * guardian_count_exceed toast is shown instead.
     */
    private static final void onClickBody(AddGuardianClickListener listener, View v, JoinPoint joinPoint) {
        // 最多允许10个长辈
        if (listener.activity.guardianAdapter.getCount() < 10) {
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> phones = new ArrayList<>();
            ArrayList<String> shortNums = new ArrayList<>();
            // Index i holds the same guardian in all three lists, so the lists stay aligned for
            // the receiving screen.
            for (int i = 0; i < listener.activity.guardianAdapter.getCount(); i++) {
                CustomGuardianBean bean = listener.activity.guardianAdapter.getItem(i);
                names.add(bean.getCallName());
                phones.add(bean.getPhoneNum());
                shortNums.add(bean.getShortNum());
            }
            Intent intent = new Intent(listener.activity, AddOrUpdateGuardianActivity.class);
            intent.putExtra(GuardianActivity.EXTRA_GUARDIAN_NAME_LIST, names);
            intent.putExtra(GuardianActivity.EXTRA_GUARDIAN_PHONE_LIST, phones);
            intent.putExtra(GuardianActivity.EXTRA_GUARDIAN_SHORT_PHONE_LIST, shortNums);
            listener.activity.startActivity(intent);
        } else {
            ToastUtils2.showShortToastRes(R.string.guardian_count_exceed);
        }
    }

}
