/*
 * Pages a fixed set of ImageViews in a ViewPager. When a page is created, its view's drawable is
 * set from the matching resource id; when it is destroyed, the view is removed from the pager.
 */
package cn.ixneto.appring.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ixneto.appring.common.log.Logger;

public class GuideAdapter extends PagerAdapter {
    private static final String TAG = GuideAdapter.class.getSimpleName();
    private ImageView[] imageViews;
    private int[] imageResIds;

    public GuideAdapter(ImageView[] imageViews, int[] imageResIds) {
        this.imageViews = imageViews;
        this.imageResIds = imageResIds;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(imageViews[position % imageViews.length]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.log(TAG, "instantiateItem,position=" + position);
        ImageView imageView = imageViews[position];
        imageView.setImageResource(imageResIds[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public int getCount() {
        // The count is fixed at four, and instantiateItem indexes both arrays directly by
        // position, so each needs at least four entries.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the ImageView itself, so identity comparison matches a view to its page.
        return view == object;
    }
}
