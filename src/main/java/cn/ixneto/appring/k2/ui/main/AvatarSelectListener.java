/*
 * Handles taps on child avatars in the left menu. Tapping a different avatar pages to it, and
 * tapping the one already selected records an analytics event and opens the child detail screen.
 */
package cn.ixneto.appring.k2.ui.main;

import android.content.Intent;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.activity.component.left.BabyDetailActivity;
import cn.ixneto.appring.ui.fragment.avatar.BabyAvatarFragment;

import com.umeng.analytics.MobclickAgent;

class AvatarSelectListener implements BabyAvatarFragment.OnAvatarClickListener {

  final LeftMenuFragment fragment;

  AvatarSelectListener(LeftMenuFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onAvatarClick(int index) {
    Logger.log(LeftMenuFragment.TAG, "onAvatarClick,index=" + index);
    // Read before setCurrentItem moves the pager, or every tap would look like a repeat. Without a
    // pager, the last tapped index stands in. Example: page 2 showing, tap 2 opens details, tap 1
    // only pages.
    int selected = fragment.viewPager != null ? fragment.viewPager.getCurrentItem() : fragment.lastAvatarIndex;
    if (fragment.viewPager != null) {
      fragment.viewPager.setCurrentItem(index);
    }
    if (selected == index) {
      MobclickAgent.onEvent(fragment.getActivity(), "ClickBabyDetailFromLeft");
      Intent intent = new Intent(fragment.getActivity(), BabyDetailActivity.class);
      fragment.startActivity(intent);
    }
    // Kept so a repeat tap can still be detected when there is no pager.
    fragment.lastAvatarIndex = index;
  }
}
