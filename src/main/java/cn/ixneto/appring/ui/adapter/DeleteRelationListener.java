/*
 * Click listener for a custom relation item in RelationAdapter. onClick wraps the click in an
 * AspectJ join point, and guardClick takes the first View argument. Unless
 * DoubleClickChecker.isFastDoubleClick2 rejects the click, editCustomRelation selects that item
 * and opens the custom relation dialog on its name field.
 */
package cn.ixneto.appring.ui.adapter;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.aspect.ViewClickAspect;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;

class DeleteRelationListener implements View.OnClickListener {
    private static JoinPoint.StaticPart staticPart = null;

    /**
     * The adapter, holder and position are fixed at construction, so the click acts on the row as
     * it was when this listener was made.
     */
    final RelationAdapter adapter;
    final RelationAdapter.CustomRelationViewHolder item;
    final int position;

    static {
        preClinit();
    }

    DeleteRelationListener(RelationAdapter adapter, RelationAdapter.CustomRelationViewHolder item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    private static void preClinit() {
        Factory factory = new Factory("ChooseRelationGridAdapter.java", DeleteRelationListener.class);
        // The recorded signature names ChooseRelationGridAdapter$2 as the declaring type.
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "cn.ixneto.appring.ui.adapter.ChooseRelationGridAdapter$2", "android.view.View", "v", "", "void"),
                190);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
        guardClick(this, v, joinPoint, ViewClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Runs the click body only when the clicked view was not clicked within the last 300 ms
    private static final void guardClick(DeleteRelationListener listener, View v, JoinPoint joinPoint,
            ViewClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        // A join point without a View argument ends the click here.
        if (clickedView == null) {
            return;
        }
        if (!DoubleClickChecker.isFastDoubleClick2(clickedView, 300L)) {
            editCustomRelation(listener, v, proceedingJoinPoint);
        }
    }

    private static final void editCustomRelation(DeleteRelationListener listener, View v, JoinPoint joinPoint) {
        // selectCustomItem runs before the dialog, so the adapter already holds this item's
        // selection when the dialog appears.
        listener.adapter.selectCustomItem(listener.item, listener.position);
        listener.adapter.showCustomRelationDialog(listener.item.nameEdit);
    }
}
