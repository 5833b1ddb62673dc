/*
 * Keeps the given window in full-screen mode: each time the system UI visibility changes, it
 * rebuilds a flag set and applies it to the window's decor view, ignoring the visibility value it
 * receives.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.os.Build;
import android.view.View;
import android.view.Window;

class FriendMenuSystemUiListener implements View.OnSystemUiVisibilityChangeListener {

    final FriendMenuFragment fragment;
    final Window window;

    FriendMenuSystemUiListener(FriendMenuFragment fragment, Window window) {
        this.fragment = fragment;
        this.window = window;
    }


    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Re-applies the full-screen flags whenever the system bars change
        int staFlag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);

        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(staFlag);
    }
}
