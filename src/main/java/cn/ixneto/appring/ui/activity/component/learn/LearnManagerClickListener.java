/*
 * Forwards a click from any view to the owning LearnManagerActivity's back handling, after rapid
 * repeat clicks have been dropped.
 */
package cn.ixneto.appring.ui.activity.component.learn;

import android.view.View;

import cn.ixneto.appring.aspect.DoubleClickChecker;

class LearnManagerClickListener implements View.OnClickListener {
    final LearnManagerActivity activity;

    LearnManagerClickListener(LearnManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 300 毫秒内的重复点击不处理
        if (v == null || DoubleClickChecker.isFastDoubleClick(v, 300L)) {
            return;
        }
        handleBack(this, v);
    }

    /**
     * Static helper that ignores the view; only the activity stored at construction is used, so
     * every accepted click runs the same back action.
     */
    private static void handleBack(LearnManagerClickListener clickListener, View v) {
        clickListener.activity.handleBackAction();
    }
}
