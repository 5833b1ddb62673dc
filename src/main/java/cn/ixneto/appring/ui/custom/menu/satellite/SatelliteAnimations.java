/*
 * Builds the view animations for satellite menu items. The expand set moves an item out from its
 * origin by the given offset while fading in and spinning once. The shrink set spins the item
 * back, pulls it to the origin and fades it out at the end. The click animation is loaded from a
 * resource. Both sets are staggered by ten milliseconds per item index, so the items move one
 * after another.
 */
package cn.ixneto.appring.ui.custom.menu.satellite;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import cn.ixneto.appring.R;

public class SatelliteAnimations {

  /**
   * 创建扩散动画
   * 
   * @param mContext
   * @param radius
   *          : 半径
   * @param duration
   *          :动画持续时间
   * @param i
   *          :序号
   * @param offsetX
   *          :水平偏移
   * @param offsetY
   *          :垂直偏移
   */
  public static Animation createExpandAnimation(Context mContext, float radius,
                  long duration, int i, float offsetX,
                  float offsetY) {

    TranslateAnimation transAnim = new TranslateAnimation(0, offsetX, 0, offsetY);
    transAnim.setDuration(duration);
    transAnim.setInterpolator(mContext,
                    R.anim.sat_item_overshoot_interpolator);

    // 透明度
    AlphaAnimation alpha = new AlphaAnimation(0, 1);
    // The fade-in lasts 60 ms, or a quarter of the duration when the duration is under 60; for
    // example, 40 ms gives a 10 ms fade.
    alpha.setDuration((duration < 60) ? duration / 4 : 60);
    alpha.setStartOffset(0);

    // 旋转
    RotateAnimation rotateAnim = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnim.setInterpolator(mContext,
                    R.anim.sat_item_out_rotate_interpolator);
    long rotateDuration = 100;
    // The rotation waits 100 ms when the duration exceeds 150, otherwise a third of the duration,
    // and then runs for the rest; 600 ms spins from 100 to 600 ms, and 120 ms spins from 40 to 120
    // ms.
    long rotateOffset = (duration > rotateDuration * 3 / 2) ? rotateDuration
                    : duration / 3;
    rotateAnim.setDuration(duration - rotateOffset);
    rotateAnim.setStartOffset(rotateOffset);

    // Passing false lets each child keep its own interpolator. The fill flags hold the item at its
    // end offset after the set finishes and at its start state before the staggered start.
    AnimationSet animationSet = new AnimationSet(false);
    animationSet.setFillAfter(true);
    animationSet.setFillBefore(true);
    animationSet.setFillEnabled(true);
    animationSet.addAnimation(alpha);

    animationSet.addAnimation(rotateAnim);
    animationSet.addAnimation(transAnim);

    // Item i starts i*10 ms later, so index 3 begins at 30 ms.
    animationSet.setStartOffset(i * 10);

    return animationSet;
  }

  public static Animation createShrinkAnimation(Context context,
                  float smallRadius, long duration, int i, float offsetX,
                  float offsetY) {

    RotateAnimation rotateAnim = new RotateAnimation(720f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
    rotateAnim.setInterpolator(context,
                    R.anim.sat_item_in_rotate_interpolator);
    rotateAnim.setDuration(duration);

    TranslateAnimation transAnim = new TranslateAnimation(offsetX, 0, offsetY,
                    0);
    // The translation starts after 250 ms, or after a third of the duration when the duration is
    // 250 or less, and runs for at least 400 ms; 900 ms gives offset 250 and length 650, while 300
    // ms gives offset 250 and length 400.
    long transStartOffset = (duration > 250) ? 250 : duration / 3;
    long transDuration = (duration - transStartOffset < 400) ? 400 : duration
                    - transStartOffset;
    transAnim.setDuration(transDuration);
    transAnim.setStartOffset(transStartOffset);
    transAnim.setFillAfter(false);
    transAnim.setInterpolator(context,
                    R.anim.sat_item_anticipate_interpolator);

    AlphaAnimation alpha = new AlphaAnimation(1, 0);
    long alphaDuration = (duration < 10) ? duration / 10 : 10;
    alpha.setDuration(alphaDuration);
    // The fade-out is placed so that it ends exactly when the translation ends; with 900 ms it
    // runs from 890 to 900 ms.
    alpha.setStartOffset(transStartOffset + transDuration - alphaDuration);

    AnimationSet animationSet = new AnimationSet(false);
    // With no fill after, the item shows its laid-out state again once the set finishes.
    animationSet.setFillAfter(false);

    animationSet.addAnimation(alpha);
    animationSet.addAnimation(rotateAnim);
    animationSet.addAnimation(transAnim);
    animationSet.setStartOffset(i * 10);

    animationSet.start();
    animationSet.startNow();

    return animationSet;
  }

  public static Animation createClickAnimation(Context context) {
    return AnimationUtils.loadAnimation(context, R.anim.sat_item_anim_click);
  }
}
