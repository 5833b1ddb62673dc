/*
 * Holds per-item state for a satellite menu: the image view, its expand, shrink and click
 * animations, a position and an index, exposed through plain getters and setters with no checks.
 */
package cn.ixneto.appring.ui.custom.menu.satellite;

import android.view.animation.Animation;
import android.widget.ImageView;

public class SatelliteItem {
  /**
   * Each animation stays null until its setter is called, and the getters return the stored
   * instance without creating one.
   */
  private Animation expandAnimation;
  private Animation shrinkAnimation;
  private Animation clickAnimation;
  private ImageView itemView;
  /**
   * The position values are stored as given; nothing in this class derives or validates them.
   */
  private float posX;
  private float posY;
  private int index;
  
  public ImageView getItemView() {
    return itemView;
  }
  public void setItemView(ImageView itemView) {
    this.itemView = itemView;
  }

  

  public Animation getExpandAnimation() {
    return expandAnimation;
  }
  public void setExpandAnimation(Animation expandAnimation) {
    this.expandAnimation = expandAnimation;
  }
  public Animation getShrinkAnimation() {
    return shrinkAnimation;
  }
  public void setShrinkAnimation(Animation shrinkAnimation) {
    this.shrinkAnimation = shrinkAnimation;
  }
  
  
  
  public Animation getClickAnimation() {
    return clickAnimation;
  }
  public void setClickAnimation(Animation clickAnimation) {
    this.clickAnimation = clickAnimation;
  }
  public float getPosX() {
    return posX;
  }
  public void setPosX(float posX) {
    this.posX = posX;
  }
  public float getPosY() {
    return posY;
  }
  public void setPosY(float posY) {
    this.posY = posY;
  }
  public int getIndex() {
    return index;
  }
  public void setIndex(int index) {
    this.index = index;
  }
  
  
}
