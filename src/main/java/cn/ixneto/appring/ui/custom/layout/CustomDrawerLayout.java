/*
 * A DrawerLayout that logs down and move events and, while the left menu registered through
 * setLeftMenu is open, refuses to intercept move events inside a header band at its top, so the
 * views there keep the drag. With no menu registered, or with the menu closed, DrawerLayout's own
 * interception decides.
 */
package cn.ixneto.appring.ui.custom.layout;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.AppResources;

public class CustomDrawerLayout extends DrawerLayout {

    private static final String TAG = CustomDrawerLayout.class.getSimpleName();

    private View leftMenu;

    public CustomDrawerLayout(Context context) {
        this(context, null);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug(TAG, "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.debug(TAG, "ACTION_MOVE,ev.getY()=" + ev.getY());
                if(leftMenu != null && isDrawerOpen(leftMenu)){
                    // Let touches in the top header area of the left menu pass through
                    int height = AppResources.getDimensionPixelSize3(R.dimen.top_avatar_height)
                            +AppResources.getDimensionPixelSize3(R.dimen.top_icon_height)+
                            AppResources.getDimensionPixelSize3(R.dimen.top_margin_height)+
                            AppResources.getDimensionPixelSize3(R.dimen.top_nickname_height);
                    // The band's height is the sum of four dimension sizes, read again on every
                    // move; e.g. if they total 300 px, a move at y=120 stays with the children
                    // while a move at y=450 goes to DrawerLayout.
                    if(ev.getY() < height){
                        return false;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setLeftMenu(View leftMenu){
        this.leftMenu = leftMenu;
    }

}
