/*
 * Popup that hosts a CustomSatelliteMenu. The constructor inflates the layout, registers this
 * window as the menu's shrink-end listener and sets a PopupClickListener on the menu. expandMenu
 * and shrinkMenu start the menu's animations. When the menu reports the end of its shrink
 * animation through onShrinkAnimationEnd, the window dismisses itself, so closing goes through the
 * shrink animation rather than a direct dismiss.
 */
package cn.ixneto.appring.ui.custom.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.custom.menu.satellite.CustomSatelliteMenu;

public class AnimationPopWindow extends PopupWindow implements OnShrinkAnimationEndListener{
    /**日志tag*/
    private static final String TAG;

    private CustomSatelliteMenu.OnSatelliteItemClickListener shrinkListener;

    /**
     * Package-private so that PopupClickListener can start the shrink animation directly on it.
     */
    CustomSatelliteMenu menu;

    static {
        TAG = "b";
    }

    public AnimationPopWindow(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.animation_window_layout, null);

        setContentView(contentView);
        menu = (CustomSatelliteMenu) contentView.findViewById(R.id.customMenu);
        menu.setOnShrinkAnimationEndListener(this);
        menu.setOnClickListener(new PopupClickListener(this));

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(false);
        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable(0x00000000));
        update();
        getContentView().setFocusableInTouchMode(true);
        getContentView().setFocusable(true);


    }
    public void expandMenu(){
        menu.startExpandAnimation();
    }

    public void shrinkMenu(){
        menu.startShrinkAnimation();
    }

    @Override
    public void onShrinkAnimationEnd() {
        Logger.log(TAG, "onShrinkAnimationEnd");
        // This only dismisses a window that is still showing.
        if(isShowing()) {
            dismiss();
        }
    }


    public  void setOnItemShrinkEndListener(OnItemShrinkEndListener listener){
        if(menu != null) {
            // The listener is handed to the menu, which owns per-item shrink callbacks.
            menu.setOnItemShrinkEndListener(listener);
        }
    }
}
