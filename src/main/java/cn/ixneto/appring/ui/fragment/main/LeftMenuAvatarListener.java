/*
 * Forwards a tap on a child avatar to the left menu's pager by selecting the page at the tapped
 * index. Nothing happens when the pager is still null, before the fragment's views are built.
 */
package cn.ixneto.appring.ui.fragment.main;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.fragment.avatar.BabyAvatarFragment;

class LeftMenuAvatarListener implements BabyAvatarFragment.OnAvatarClickListener {
    final LeftMenuFragment leftMenuFragment;

    LeftMenuAvatarListener(LeftMenuFragment leftMenuFragment) {
        this.leftMenuFragment = leftMenuFragment;
    }

    @Override
    public void onAvatarClick(int index) {

        Logger.debug(LeftMenuFragment.TAG, "onAvatarClick,index=" + index);

        if (leftMenuFragment.viewPager != null) {
            //select adapter item
            leftMenuFragment.viewPager.setCurrentItem(index);
        }
    }
}
