/*
 * Builds the per-item animations for the satellite menu. Expand fades the item in, spins it once
 * and moves it from its own spot out to its arc offset. Shrink spins it back twice, moves it home
 * with an anticipating curve and fades it out just as the move ends. The click animation comes
 * from a resource. Each set is delayed by its item index so the items start one after another.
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

/***
 * 自定义卫星菜单动画效果类
 */
public class SatelliteAnimationFactory {
    /**
     * For example, item index 3 starts 30 ms after item 0.
     */
    private static final long STAGGER_DELAY_MS = 10;

    /**
     * 创建菜单扩展动画
     */
    public static Animation createExpandAnimation(Context context, float radius, long duration,
            int index, float xPosition, float yPosition) {
        // Absolute pixel offsets: the item moves from where it was laid out to its arc position.
        TranslateAnimation translation = new TranslateAnimation(0, xPosition, 0, yPosition);
        translation.setDuration(duration);
        translation.setInterpolator(context, R.anim.sat_item_overshoot_interpolator);
        // The fade-in lasts 60 ms, or a quarter of a shorter duration; 600 gives 60 and 40 gives
        // 10.
        long alphaAnimationDuration = duration < 60 ? duration / 4 : 60;
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        alpha.setDuration(alphaAnimationDuration);
        alpha.setStartOffset(0);
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setInterpolator(context, R.anim.sat_item_out_rotate_interpolator);
        // The spin waits 100 ms, or a third of a duration of 150 or less, and ends with the move.
        // For 600 it runs from 100 to 600, and for 90 it runs from 30 to 90.
        long rotateOffset = 100;
        if (duration <= 150) {
            rotateOffset = duration / 3;
        }
        rotate.setDuration(duration - rotateOffset);
        rotate.setStartOffset(rotateOffset);
        // With false, each child keeps its own interpolator, and fillAfter holds the item at its
        // arc position after the expand ends.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(true);
        animationSet.setFillEnabled(true);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(rotate);
        animationSet.addAnimation(translation);
        animationSet.setStartOffset(index * STAGGER_DELAY_MS);
        return animationSet;
    }

    /**
     * 创建菜单收缩动画
     */
    public static Animation createShrinkAnimation(Context context, float radius, long duration,
            int index, float xPosition, float yPosition) {
        RotateAnimation rotate = new RotateAnimation(720f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(context, R.anim.sat_item_in_rotate_interpolator);
        rotate.setDuration(duration);

        TranslateAnimation translation = new TranslateAnimation(xPosition, 0, yPosition, 0);

        // The move waits 250 ms, or a third of a duration of 250 or less, and lasts at least 400
        // ms. For 600, 350 is raised to 400, so the move ends at 650, after the 600 ms spin.
        long translationOffset = 250;
        if (duration <= translationOffset) {
            translationOffset = duration / 3;
        }
        long translationDuration = duration - translationOffset > 400 ? duration - translationOffset
                : 400;

        translation.setDuration(translationDuration);
        translation.setStartOffset(translationOffset);
        translation.setFillAfter(false);
        translation.setInterpolator(context, R.anim.sat_item_anticipate_interpolator);

        // 透明度动画
        long alphaAniDuration = 10;
        if (duration < 10) {
            alphaAniDuration = duration / 10;
        }
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(alphaAniDuration);
        // Starts the fade so that it ends with the move: 250 + 400 - 10 = 640, ending at 650.
        alpha.setStartOffset(translationOffset + translationDuration - alphaAniDuration);

        AnimationSet animationSet = new AnimationSet(false);
        // Without fillAfter the view goes back to its laid-out spot once the shrink ends.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(rotate);
        animationSet.addAnimation(translation);
        animationSet.setStartOffset(index * STAGGER_DELAY_MS);
        animationSet.start();
        animationSet.startNow();
        return animationSet;
    }

    /**
     * 创建菜单项点击动画
     */
    public static Animation createClickAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.sat_item_anim_click);
    }

}
