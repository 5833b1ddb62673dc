/*
 * Callback for the end of a whole menu's shrink animation; SatelliteMenuPopup dismisses itself
 * here.
 */
package cn.ixneto.appring.ui.custom.popup;

public interface ShrinkAnimationEndListener {

    public void onShrinkAnimationEnd();
}
