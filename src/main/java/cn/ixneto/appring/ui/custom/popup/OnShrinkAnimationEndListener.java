/*
 * Callback with no arguments; AnimationPopWindow implements it to dismiss itself.
 */
package cn.ixneto.appring.ui.custom.popup;

public interface OnShrinkAnimationEndListener {
    void onShrinkAnimationEnd();
}
