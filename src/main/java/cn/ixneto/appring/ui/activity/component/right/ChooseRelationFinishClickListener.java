/*
 * Handles the back button in the relation-choosing screen's toolbar. Each click passes through the
 * same throttling advice as the confirm listener. Only a click that is not a repeat within 300 ms
 * reaches the body, which hands control to the activity's handleBackAction.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * 选择关系Actionbar左侧返回按钮点击监听
 *
 */
class ChooseRelationFinishClickListener implements View.OnClickListener {
    /**
     * Screen whose back handling runs on click; set once in the constructor.
     */
    final ChooseRelationOnlyActivity activity;

    ChooseRelationFinishClickListener(ChooseRelationOnlyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClick_aroundBody1$advice(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("ChooseRelationOnlyActivity.java", ChooseRelationFinishClickListener.class);
        // Static description of onClick(View) execution, built once when the class loads and
        // reused by each join point.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.right.ChooseRelationOnlyActivity$1", "android.view.View", "v", "", "void"), 63);
    }
    private static /* synthetic */ JoinPoint.StaticPart ajc$tjp_0 = null;
    static {
        ajc$preClinit();
    }

    private static final /* synthetic */ void onClick_aroundBody0(final ChooseRelationFinishClickListener ajc$this, View v, final JoinPoint ajc$thisJoinPoint) {
        ajc$this.activity.handleBackAction();
    }

    /**
     * Scans the join point's arguments for the first View, here v, and asks DoubleClickChecker
     * whether it was clicked within the last 300 ms; only otherwise does handleBackAction run.
     */
    private static final /* synthetic */ void onClick_aroundBody1$advice(final ChooseRelationFinishClickListener ajc$this, View v, final JoinPoint joinPoint, ViewClickAspect viewClickAspect, final ProceedingJoinPoint proceedingJoinPoint) {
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
        if (view != null && !DoubleClickChecker.isFastDoubleClick(view, 300L)) {
            onClick_aroundBody0(ajc$this, v, proceedingJoinPoint);
        }
    }
}
