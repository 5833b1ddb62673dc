/*
 * Click listener that selects one relation in RelationAdapter. After the AspectJ join point passes
 * guardClick's 300 ms check, selectRelation takes focus and the keyboard off the custom name field
 * and stores the position as selectedPosition. It then tells the adapter's listener and redraws
 * the whole list.
 */
package cn.ixneto.appring.ui.adapter;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

class SelectRelationListener implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart = null;

    final RelationAdapter adapter;
    /**
     * The position is captured when the listener is made and is not updated if the list changes.
     */
    final int position;

    static {
        preClinit();
    }

    SelectRelationListener(RelationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    private static void preClinit() {
        Factory factory = new Factory("ChooseRelationGridAdapter.java", SelectRelationListener.class);
        // Recorded under the signature of ChooseRelationGridAdapter$1, with the parameter name
        // view.
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "cn.ixneto.appring.ui.adapter.ChooseRelationGridAdapter$1", "android.view.View", "view", "", "void"),
                140);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        guardClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body only when the clicked view was not clicked within the last 300 ms
    private static final void guardClick(SelectRelationListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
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
        if (!DoubleClickChecker.isFastDoubleClick2(clickedView, 300L)) {
            selectRelation(listener, v, proceedingJoinPoint);
        }
    }

    private static final void selectRelation(SelectRelationListener listener, View v, JoinPoint joinPoint) {
        RelationAdapter adapter = listener.adapter;
        // customEditText may be null, so focus and the keyboard are only touched when it exists.
        if (adapter.customEditText != null) {
            adapter.customEditText.clearFocus();
            adapter.hideKeyboard(adapter.customEditText);
        }
        // Set before the callback, so the listener can read the new selectedPosition from the
        // adapter.
        adapter.selectedPosition = listener.position;
        if (adapter.listener != null) {
            adapter.listener.onRelationSelected(listener.position);
        }
        // Rebinds every row so both the old and the new selection redraw.
        adapter.notifyDataSetChanged();
    }
}
