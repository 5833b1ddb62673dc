package cn.ixneto.appring.k2.ui.main;

import android.content.Intent;

import cn.ixneto.appring.component.logging.Logger;
import cn.ixneto.appring.ui.avtivity.component.left.BabyDetailActivity;
import cn.ixneto.appring.ui.fragment.avatar.BabyAvatarFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Avatar taps in the left menu.
 */
class AvatarSelectListener implements BabyAvatarFragment.AvatarCallback {

  final LeftMenuFragment fragment;

  AvatarSelectListener(LeftMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onAvatarSelected(int index) {
    Logger.log(LeftMenuFragment.TAG, "onAvatarClick,index=" + index);
    if (fragment.babyPager != null) {
      fragment.babyPager.setCurrentItem(index);
    }
    // Only a tap on the avatar that is already selected opens the detail screen. A first tap just
    // moves the pager.
    if (fragment.selectedIndex == index) {
      MobclickAgent.onEvent(fragment.getActivity(), "ClickBabyDetailFromLeft");
      Intent intent = new Intent(fragment.getActivity(), BabyDetailActivity.class);
      fragment.startActivity(intent);
    }
    // Updated after the comparison, so the next tap on the same index counts as a repeat.
    fragment.selectedIndex = index;
  }
}
