/*
 * Holds one satellite menu entry: its index, its image view, the expand, shrink and click
 * animations built for it, and its offset from the arc origin. Every value is set through a plain
 * setter with no checks.
 */
package cn.ixneto.appring.ui.custom.menu.satellite;

import android.view.animation.Animation;
import android.widget.ImageView;

public class SatelliteMenuItem {

    /**
     * The position reported to click and shrink-end listeners, from 0 to 3 in CustomSatelliteMenu.
     */
    private int index;
    // the image view in the satellite menu item.
    private ImageView imageView;

    private Animation expandAnimation;
    private Animation shrinkAnimation;
    private Animation clickAnimation;
    /**
     * Pixel offset of the item's bottom-left corner from the arc origin, with y negative when the
     * item is above it; used both as the animation target and for hit testing.
     */
    private float x;
    private float y;

    public SatelliteMenuItem() {

    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public Animation getExpandAnimation() {
        return expandAnimation;
    }

    public void setShrinkAnimation(Animation shrinkAnimation) {
        this.shrinkAnimation = shrinkAnimation;
    }

    public float getY() {
        return y;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getIndex() {
        return index;
    }

    public Animation getShrinkAnimation() {
        return shrinkAnimation;
    }

    public Animation getClickAnimation() {
        return clickAnimation;
    }

    public void setExpandAnimation(Animation expandAnimation) {
        this.expandAnimation = expandAnimation;
    }

    public float getX() {
        return x;
    }

    public void setClickAnimation(Animation clickAnimation) {
        this.clickAnimation = clickAnimation;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
