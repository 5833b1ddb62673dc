/*
 * Turns avatar taps into paging: the tapped position is logged under the menu fragment's tag and
 * set as its view pager's current item.
 */
package cn.ixneto.appring.ui.fragment.main;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.fragment.avatar.BabyAvatarFragment;

class AvatarClickListener implements BabyAvatarFragment.OnAvatarClickListener {

  final LeftMenuFragment leftMenu;

  AvatarClickListener(LeftMenuFragment leftMenu) {
    this.leftMenu = leftMenu;
  }

  @Override public void onAvatarClick(int position) {
    Logger.e(LeftMenuFragment.TAG, "onAvatarClick,index=" + position);
    // When the pager is null the tap is only logged.
    if (leftMenu.viewPager != null) {
      leftMenu.viewPager.setCurrentItem(position);
    }
  }
}
