/*
 * Handles the confirm button of the relation-choosing screen. A click goes through the click
 * aspect's advice, which runs the body only when the clicked view is not a repeat within 300 ms.
 * The body checks the fragment's choice in order: a position below 1, a name already used by a
 * guardian, then a nickname length outside 2 to 10. The first failing check shows a toast and
 * stops. A choice that passes all three is returned with RESULT_OK, and the activity finishes.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.utils.ToastUtils2;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 选择关系页面完成按钮点击监听
 *
 *
 */
 class ChooseRelationConfirmClickListener implements View.OnClickListener {
    /**
     * Screen whose relationFragment, name checks and result this listener uses.
     */
    final ChooseRelationOnlyActivity activity;

    ChooseRelationConfirmClickListener(ChooseRelationOnlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // Wraps this call, with v as its only argument, so the advice can inspect it before the
        // body runs.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ChooseRelationOnlyActivity.java", ChooseRelationConfirmClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.right.ChooseRelationOnlyActivity$2", "android.view.View", "v", "", "void"), 74);
    }
    /**
     * Declared before the static block, so this null is assigned first and the block's value then
     * replaces it.
     */
    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_0 = null;
    static {
        ajc$preClinit();
    }

    private static final /* synthetic */ void onClick_aroundBody0(final ChooseRelationConfirmClickListener ajc$this, View v, final JoinPoint ajc$thisJoinPoint) {
        if (ajc$this.activity.relationFragment.getSelectedPosition() < 1) {
            ToastUtils2.showLongToastRes(R.string.choose_relation_tip);
        } else {
            boolean exist = ajc$this.activity.containsGuardianName(ajc$this.activity.relationFragment.getSelectedText());
            if (exist) {
                ToastUtils2.showShortToastRes(R.string.already_exist_guard_with_same_name);
            } else {
                int nameLen = ajc$this.activity.getNickNameLength(ajc$this.activity.relationFragment.getSelectedText());
                // Both bounds are inclusive: lengths 2 and 10 pass, while 1 and 11 get the
                // warning.
                if (nameLen < 2 || nameLen > 10) {
                    ToastUtils2.showShortToastRes(R.string.call_name_len_warn);
                } else {
                    Intent intent = ajc$this.activity.getIntent();
                    Bundle b = new Bundle();
                    b.putInt("ExtraChooseImageIndex", ajc$this.activity.relationFragment.getSelectedPosition());
                    b.putString("ExtraChooseAppellation", ajc$this.activity.relationFragment.getSelectedText());
                    // The activity's launching intent, extended with the position and text, is
                    // handed back as the result.
                    ajc$this.activity.setResult(Activity.RESULT_OK, intent.putExtras(b));
                    ajc$this.activity.finish();
                }
            }
        }
    }

    private static final /* synthetic */ void onClick_aroundBody1$advice(final ChooseRelationConfirmClickListener ajc$this, View v, final JoinPoint joinPoint, ViewClickAspect viewClickAspect, final ProceedingJoinPoint proceedingJoinPoint) {
        Object[] objs = proceedingJoinPoint.getArgs();
        View view = null;
        int i = 0;
        int length = objs.length;
        while (true) {
            if (i >= length) {
                break;
            } else if (objs[i] instanceof View) {
                view = (View) objs[i];
                break;
            } else {
                i++;
            }
        }
        // With no View argument, or on a second click inside 300 ms, the body is skipped without
        // feedback.
        if (view != null && !DoubleClickChecker.isFastDoubleClick(view, 300L)) {
            onClick_aroundBody0(ajc$this, v, proceedingJoinPoint);
        }
    }
}
