package cn.ixneto.appring.k2.ui.main;

import android.content.Intent;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.ui.activity.component.left.BabyDetailActivity;
import cn.ixneto.appring.ui.fragment.avatar.BabyAvatarFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * Handles taps on the avatar pager. A tap moves the pager to that page. A tap on the index the
 * pager already shows opens BabyDetailActivity.
 */
class AvatarClickListener implements BabyAvatarFragment.OnAvatarClickListener {

    final LeftMenuFragment leftMenuFragment;

    AvatarClickListener(LeftMenuFragment leftMenuFragment) {
        this.leftMenuFragment = leftMenuFragment;
    }

    @Override
    public void onAvatarClick(int index) {
        Logger.log(LeftMenuFragment.TAG, "onAvatarClick,index=" + index);
        int selected = leftMenuFragment.viewPager != null
                ? leftMenuFragment.viewPager.getCurrentItem() : leftMenuFragment.lastAvatarIndex;
        if (leftMenuFragment.viewPager != null) {
            leftMenuFragment.viewPager.setCurrentItem(index);
        }
        // A tap on the page the pager showed before this tap opens the detail screen.
        if (selected == index) {
            MobclickAgent.onEvent(leftMenuFragment.getActivity(), "ClickBabyDetailFromLeft");
            Intent intent = new Intent(leftMenuFragment.getActivity(), BabyDetailActivity.class);
            leftMenuFragment.startActivity(intent);
        }
        leftMenuFragment.lastAvatarIndex = index;
    }
}
