/*
 * Maps taps on the right menu list to screens through the owning RightMenuFragment. Position 0
 * opens AccountManagerActivity, 1 opens InputNanoCardNumActivity and 2 opens DebugInfoActivity.
 * None of them checks for a current child.
 */
package cn.ixneto.appring.ui.fragment.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.ui.activity.component.right.AccountManagerActivity;
import cn.ixneto.appring.ui.activity.component.right.DebugInfoActivity;
import cn.ixneto.appring.ui.activity.component.right.InputNanoCardNumActivity;

import com.umeng.analytics.MobclickAgent;

class RightMenuItemClickListener implements AdapterView.OnItemClickListener
{

    final RightMenuFragment menuFragment;

    RightMenuItemClickListener(RightMenuFragment menuFragment)
    {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,View view,int position,long id)
    {
        // Any position above 2 leaves intent null, so the guard below ignores the tap.
        Intent intent = null;
        switch(position){
            case 0://账号管理
                MobclickAgent.onEvent(menuFragment.getActivity(), "ClickAccountManagerFromRight");
                intent = new Intent(menuFragment.getActivity(), AccountManagerActivity.class);
                break;
            case 1://新增设备
                MobclickAgent.onEvent(menuFragment.getActivity(), "ClickAddDeviceFromRight");
                intent = new Intent(menuFragment.getActivity(), InputNanoCardNumActivity.class);
                break;
            // Unlike the other two items, this one logs no analytics event.
            case 2://调试信息
                intent = new Intent(menuFragment.getActivity(), DebugInfoActivity.class);
                break;
        }
        if(intent!=null){
            menuFragment.startActivity(intent);
        }
    }

}
