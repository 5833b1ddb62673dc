/*
 * Hides the soft keyboard whenever InputNanoCardNumActivity's view is touched, then returns false
 * so the touched view still gets and handles the same touch event as usual.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.view.MotionEvent;
import android.view.View;

import cn.ixneto.appring.ui.activity.base.BaseActivity;

class InputNanoCardTouchListener implements View.OnTouchListener
{
    final InputNanoCardNumActivity activity;


    InputNanoCardTouchListener(InputNanoCardNumActivity activity)
    {
        this.activity = activity;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        BaseActivity.hideSoftInput(activity);
        return false;
    }
}
