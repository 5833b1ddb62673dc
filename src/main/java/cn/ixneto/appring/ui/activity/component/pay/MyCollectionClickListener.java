/*
 * Opens MyCollectionActivity when the toolbar's right-hand action on GBStoryActivity is clicked.
 * The click is wrapped in an AspectJ join point built from a static description, the clicked view
 * is taken back out of its arguments, and clicks flagged as repeats within 300 ms are ignored
 * before the new screen starts.
 */
package cn.ixneto.appring.ui.activity.component.pay;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import cn.ixneto.appring.ui.activity.component.right.MyCollectionActivity;

import org.aspectj.runtime.reflect.Factory;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

class MyCollectionClickListener implements View.OnClickListener {
    /**
     * Static part of the join point, made once when the class loads and reused for every click.
     */
    private static JoinPoint.StaticPart joinPoint = null;

    static {
        initJoinPoint();
    }

    final GBStoryActivity activity;

    MyCollectionClickListener(GBStoryActivity activity) {
        this.activity = activity;
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("GBStoryActivity.java", MyCollectionClickListener.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.ixneto.appring.ui.activity.component.pay.GBStoryActivity$2", "android.view.View", "v", "", "void"), 58);
    }

    @Override
    public void onClick(View view) {
        JoinPoint call = Factory.makeJP(joinPoint, this, this, view);
        onClickDebounced(this, view, call, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) call);
    }

    private static final void onClickDebounced(MyCollectionClickListener listener, View view, JoinPoint joinPoint, ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;

        int i;
        Object arg;
        View v = null;
        for (i = 0; i < length; ++i) {
            arg = args[i];
            if (arg instanceof View) {
                v = (View) arg;
                break;
            }
        }
        // Returns early when the arguments hold no View, so DoubleClickChecker is always given a
        // non-null view.
        if (v == null) return;
        boolean fastDoubleClick = DoubleClickChecker.isFastDoubleClick(v, 300L);
        if (v != null && !fastDoubleClick) {
            openMyCollection(listener, view, proceedingJoinPoint);
        }

    }

    private static final void openMyCollection(MyCollectionClickListener listener, View view, JoinPoint joinPoint) {
        // The activity is both the intent's context and the caller of startActivity; this listener
        // holds no other state.
        Intent intent = new Intent(listener.activity, MyCollectionActivity.class);
        listener.activity.startActivity(intent);
    }
}
