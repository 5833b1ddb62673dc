/*
 * Keeps the indicator in step with the pager: on every scroll state change it maps the pager's
 * current item, which lies in the repeated page range, back to a real item index and selects that
 * dot.
 */
package cn.ixneto.appring.ui.custom.banner;

import android.support.v4.view.ViewPager;

class BannerPageListener implements ViewPager.OnPageChangeListener {

    final BannerView view;

    BannerPageListener(BannerView view) {
        this.view = view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        view.indicator.setIndex(view.adapter.getRealPosition(view.viewPager.getCurrentItem()));
    }
}
