/*
 * Keeps DataManager's current child in step with the avatar pager. Each selected page index
 * becomes the current child and updates the nickname. A low-battery toast shows at most once per
 * page index, tracked in the fragment's warnedPages map.
 */
package cn.ixneto.appring.k2.ui.main;

import android.support.v4.view.ViewPager;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.utils.ToastUtils2;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final LeftMenuFragment leftMenuFragment;

    PageChangeListener(LeftMenuFragment leftMenuFragment) {
        this.leftMenuFragment = leftMenuFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Logger.log(LeftMenuFragment.TAG, "onPageSelected,position=" + position);
        DataManager.getInstance().setCurrentChildInfo(position);
        ChildTrackInfo currentChild = DataManager.getInstance().getCurrentChildInfo();
        if (null == currentChild) {
            return;
        }
        leftMenuFragment.nicknameText.setText(currentChild.getNickName());
        // The page is marked even when no toast shows, so battery 50 on the first visit and 5 on a
        // later one gives no warning; the toast range excludes both 0 and 10.
        if (leftMenuFragment.warnedPages.get(position) == null || !leftMenuFragment.warnedPages.get(position)) {
            if (currentChild.getBattery() < 10 && currentChild.getBattery() > 0) {
                ToastUtils2.showShortToastRes(R.string.low_power_warnning);
            }
            leftMenuFragment.warnedPages.put(position, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
