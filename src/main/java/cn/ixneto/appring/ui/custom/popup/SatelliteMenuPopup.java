/*
 * Hosts a satellite-style menu in a focusable, content-sized popup that dismisses itself when the
 * menu reports that its shrink animation has ended. The popup registers itself as the menu's
 * shrink-end listener and attaches a MenuClickListener, so clicking the menu while the popup is
 * showing closes it. Callers start the shrink with shrink() and can follow each item's shrink
 * through setItemShrinkEndListener.
 */
package cn.ixneto.appring.ui.custom.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.custom.menu.satellite.CustomSatelliteMenu;

public class SatelliteMenuPopup extends PopupWindow implements ShrinkAnimationEndListener {
    private static final String TAG = SatelliteMenuPopup.class.getSimpleName();
    /**
     * Package-private so that MenuClickListener can call close on it.
     */
    CustomSatelliteMenu menu;


    public SatelliteMenuPopup(Context context) {
        super(context);
         View view = LayoutInflater.from(context).inflate(
                                            R.layout.animation_window_layout, null);

        setContentView(view);

        menu = (CustomSatelliteMenu) view.findViewById(R.id.customMenu);
        menu.setOnShrinkAnimationEndListener(this);
        menu.setOnClickListener(new MenuClickListener(this));

        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        // Outside touches do not dismiss this popup, so it stays until the shrink-end callback
        // dismisses it.
        setOutsideTouchable(false);

        setFocusable(true);

        // A colour value with zero alpha makes the background fully transparent.
        setBackgroundDrawable(new ColorDrawable(0x000000));
        update();
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);
    }

    /**
     * Only starts the menu's shrink; the popup itself is dismissed later, in onShrinkAnimationEnd.
     */
    public void shrink(){
        menu.shrink();
    }


    @Override
    public void onShrinkAnimationEnd() {
        // 收缩动画结束做的事
        Logger.log(TAG, "onShrinkAnimationEnd");
        // The guard skips dismiss when the popup is already gone by the time the animation ends.
        if (this.isShowing()) {
            this.dismiss();
        }

    }

    /**
     * 给每个菜单项添加收缩动画结束监听
     */
    public void setItemShrinkEndListener(ItemShrinkEndListener listener) {
        if(menu!=null)
            menu.setOnItemShrinkEndListener(listener);
    }
}
