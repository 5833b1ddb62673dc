/*
 * Makes a swipe in the left menu's avatar pager the choice of current child: each selected page
 * index is handed to DataManager.setCurrentChildInfo. The scroll callbacks are required by the
 * interface and do nothing.
 */
package cn.ixneto.appring.ui.fragment.main;

import android.support.v4.view.ViewPager;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;

class PageChangeListener implements ViewPager.OnPageChangeListener{

    final LeftMenuFragment leftMenuFragment ;

    PageChangeListener(LeftMenuFragment leftMenuFragment){
        this.leftMenuFragment = leftMenuFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Logger.debug(LeftMenuFragment.TAG, "onPageSelected,position="+position);
        // DataManager then notifies its observers, which include LeftMenuFragment, so the watch
        // panel redraws for the new child.
        DataManager.getInstance().setCurrentChildInfo(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
