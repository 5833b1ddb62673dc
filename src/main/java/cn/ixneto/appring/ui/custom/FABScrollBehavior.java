/*
 * Coordinator behavior that moves a floating action button in step with an AppBarLayout. The
 * constructor fixes two values: the toolbar scroll range and the navigation bar height. Whenever
 * the bar moves, onDependentViewChanged sets translationY to the bar's offset as a fraction of
 * that range, times the button's height plus its bottom margin plus the navigation bar height.
 */
package cn.ixneto.appring.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Method;

import cn.ixneto.appring.R;

/**
 * 自定义Floating Action Button的滚动行为
 */
public class FABScrollBehavior extends FloatingActionButton.Behavior{

    private int navigationBarHeight;
    private int maxScroll;
    public FABScrollBehavior(Context context, AttributeSet attrs) {
        maxScroll = getToolbarScrollRange(context);
        navigationBarHeight = getNavigationBarHeight(context);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        boolean isMoving = super.onDependentViewChanged(parent, child, dependency);
        if (dependency instanceof AppBarLayout) {
            int margin = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).bottomMargin;
            // E.g. margin 16, height 56 and navigation bar 48 give 120; with maxScroll 72 and the
            // bar at y -36 the fraction is -0.5, so translationY is +60 and the button drops as
            // the bar scrolls up.
            child.setTranslationY(-((float) ((margin + child.getHeight()) + navigationBarHeight) * (dependency.getY() / (float) maxScroll)));
        }
        return isMoving;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Listing AppBarLayout here makes the coordinator call onDependentViewChanged when the bar
        // moves.
        return super.layoutDependsOn(parent, child, dependency) || dependency instanceof AppBarLayout;
    }

    /**
     * Returns the height of the software navigation bar, or 0 if the device has none.
     *
     * @param context in order to check resources
     * @return The navigation bar height if there is one, 0 otherwise
     */
    private static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();

        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // Uses the platform dimension only if that resource exists and a bar is shown; otherwise
        // the height is 0.
        if (id > 0 && hasNavigationBar(context)) {
            return resources.getDimensionPixelSize(id);
        }

        return 0;
    }

    /**
     * Check to see if device has software/onscreen key buttons (hardware) or not.
     *
     * @param context in order to check resources
     * @return 'true' if device shows a software navigation bar otherwise returns 'false'
     */
    private static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        boolean hasNavBar = false;

        // The platform config flag is the default; the qemu.hw.mainkeys property then overrides
        // it, with "1" giving false and "0" giving true.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavBar = resources.getBoolean(id);
        }

        // Any reflection failure is logged and the config value is kept.
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) method.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            }
        } catch (Exception e) {
            Log.w("FABBehavior", e);
        }
        return hasNavBar;
    }

    public static int getToolbarScrollRange(Context context) {
        TypedArray actionbarSizeTypedArray = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        int actionbarSize = (int) actionbarSizeTypedArray
                .getDimension(0, 0);
        int bigSize = context.getResources().getDimensionPixelSize(R.dimen.toolbar_big_height);
        actionbarSizeTypedArray.recycle();
        // E.g. a 128 px big toolbar and a 56 px action bar give 72. A missing actionBarSize reads
        // as 0, which gives the full big height.
        return bigSize - actionbarSize;
    }
}
