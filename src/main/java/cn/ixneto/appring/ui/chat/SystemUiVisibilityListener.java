/*
 * Re-applies full-screen system UI flags to a dialog window each time its system UI visibility
 * changes, ignoring the reported value.
 */
package cn.ixneto.appring.ui.chat;

import android.os.Build;
import android.view.View;
import android.view.Window;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final ShowImageFragment fragment;
    final Window window;
    SystemUiVisibilityListener(ShowImageFragment fragment, Window window){
        this.fragment=fragment;
        this.window=window;
    }
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        int i;
        // KitKat added IMMERSIVE_STICKY, so newer devices keep the navigation hidden with bars
        // that only appear briefly on a swipe. Older devices fall back to LOW_PROFILE dimming with
        // the same hide and layout flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            i = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            i = View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        window.getDecorView().setSystemUiVisibility(i);
    }
}
