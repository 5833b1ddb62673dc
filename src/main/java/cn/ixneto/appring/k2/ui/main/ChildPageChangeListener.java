/*
 * Keeps the shared current child in step with the left-menu pager. Each selected page becomes the
 * current child in DataManager and its nickname is shown. A low-battery toast appears at most once
 * per page position, tracked in the fragment's warnedPages map.
 */
package cn.ixneto.appring.k2.ui.main;

import android.support.v4.view.ViewPager;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.utils.ToastUtils2;

class ChildPageChangeListener implements ViewPager.OnPageChangeListener {

  final LeftMenuFragment fragment;

  ChildPageChangeListener(LeftMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPageScrollStateChanged(int state) {}

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int position) {
    Logger.log(LeftMenuFragment.TAG, "onPageSelected,position=" + position);
    DataManager.getInstance().setCurrentChildInfo(position);
    // Valid only after setCurrentChildInfo above. Null means no child for this position, so
    // nothing changes.
    ChildTrackInfo child = DataManager.getInstance().getCurrentChildInfo();
    if (child != null) {
      fragment.nicknameText.setText(child.getNickName());
      // The page is marked as warned on its first visit even when the battery is fine, so a later
      // low reading for that position raises no toast.
      if (fragment.warnedPages.get(position) == null || !fragment.warnedPages.get(position)) {
        // Only levels 1 to 9 warn; 0 and 10 or more do not.
        if (child.getBattery() < 10 && child.getBattery() > 0) {
          ToastUtils2.showShortToastRes(R.string.low_power_warnning);
        }
        fragment.warnedPages.put(position, true);
      }
    }
  }
}
