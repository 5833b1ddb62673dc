/*
 * Handles a single view click in the right menu. It logs an analytics event and starts
 * AboutusActivity through the owning RightMenuFragment.
 */
package cn.ixneto.appring.ui.fragment.main;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.ui.activity.component.right.AboutusActivity;

import com.umeng.analytics.MobclickAgent;

class RightMenuVersionClickListener implements View.OnClickListener
{

    final RightMenuFragment menuFragment;

    RightMenuVersionClickListener(RightMenuFragment menuFragment)
    {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onClick(View v)
    {
        // The event name follows the same FromRight pattern as the right menu list events.
        MobclickAgent.onEvent(menuFragment.getActivity(), "ClickVersionInfoFromRight");
        Intent intent = new Intent(menuFragment.getActivity(), AboutusActivity.class);
        menuFragment.startActivity(intent);
    }

}
