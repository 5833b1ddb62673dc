package cn.ixneto.appring.ui.custom.widget.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades pages as they slide away from the centre.
 */
public class ZoomOutSlideTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(MIN_ALPHA);
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            return;
        }
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float horzMargin = page.getWidth() * (1 - scale) / 2;
        float vertMargin = page.getHeight() * (1 - scale) / 2;
        page.setTranslationX(position < 0 ? horzMargin - vertMargin / 2 : -horzMargin + vertMargin / 2);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
