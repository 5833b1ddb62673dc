/*
 * Handles a single view click in the right menu. It logs the ClickNewbieGuide event and starts
 * NewbieGuideActivity through the owning RightMenuFragment.
 */
package cn.ixneto.appring.ui.fragment.main;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.ui.activity.component.right.NewbieGuideActivity;

import com.umeng.analytics.MobclickAgent;

class RightMenuNewbieClickListener implements View.OnClickListener
{

    final RightMenuFragment menuFragment;

    RightMenuNewbieClickListener(RightMenuFragment menuFragment)
    {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View v)
    {
        MobclickAgent.onEvent(menuFragment.getActivity(), "ClickNewbieGuide");
        Intent intent = new Intent(menuFragment.getActivity(), NewbieGuideActivity.class);
        // There is no position or null check here, so every click starts the activity.
        menuFragment.startActivity(intent);
    }

}
