/*
 * Routes taps on the left menu list to screens: each position from 0 to 5 maps to one activity and
 * logs an analytics event, and the activity is started through the owning LeftMenuFragment. Some
 * items first need a current child from DataManager, or a true result from the fragment's
 * checkBleSupport. When a check fails, no activity starts; a missing child also shows a long
 * toast.
 */
package cn.ixneto.appring.ui.fragment.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.ui.activity.component.left.BabyDetailActivity;
import cn.ixneto.appring.ui.activity.component.left.BleAntiLostActivity;
import cn.ixneto.appring.ui.activity.component.left.FenceListActivity;
import cn.ixneto.appring.ui.activity.component.left.GuardianActivity;
import cn.ixneto.appring.ui.activity.component.left.HistoryRecordActivity;
import cn.ixneto.appring.ui.activity.component.left.WatchSettingsActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import com.umeng.analytics.MobclickAgent;

class LeftMenuItemClickListener implements AdapterView.OnItemClickListener
{

    final LeftMenuFragment menuFragment;

    LeftMenuItemClickListener(LeftMenuFragment menuFragment)
    {
        this.menuFragment = menuFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,View view,int position,long id)
    {
        // Stays null when the position matches no case or a check fails, so the single guard at
        // the end decides whether anything starts.
        Intent intent = null;
        switch(position){
            case 0://宝贝详情
                MobclickAgent.onEvent(menuFragment.getActivity(), "ClickBabyDetailFromLeft");
                intent = new Intent(menuFragment.getActivity(), BabyDetailActivity.class);
                break;
            case 1://电子围栏
                // With no current child, neither the fence list nor the anti-lost screen can open;
                // the user only sees the no-device toast.
                if(DataManager.getInstance().getCurrentChildInfo()==null){
                    ToastUtils2.showLongToastRes(R.string.no_device_tip);
                }else if(DataManager.getInstance().getCurrentChildInfo().getRoleType()==1){
                    MobclickAgent.onEvent(menuFragment.getActivity(), "ClickFenceFromLeft");
                    intent = new Intent(menuFragment.getActivity(), FenceListActivity.class);
                }else{
                    // If checkBleSupport returns false, intent stays null and no event is logged.
                    if(menuFragment.checkBleSupport()){
                        MobclickAgent.onEvent(menuFragment.getActivity(), "ClickPreventLostFromLeft");
                        intent = new Intent(menuFragment.getActivity(), BleAntiLostActivity.class);
                    }
                }
                break;
            case 2://防丢器
                if(menuFragment.checkBleSupport()){
                    MobclickAgent.onEvent(menuFragment.getActivity(), "ClickPreventLostFromLeft");
                    intent = new Intent(menuFragment.getActivity(), BleAntiLostActivity.class);
                }
                break;
            // Opens without checking for a current child, unlike positions 1 and 4.
            case 3://历史记录
                MobclickAgent.onEvent(menuFragment.getActivity(), "ClickHistoryRecordFromLeft");
                intent = new Intent(menuFragment.getActivity(), HistoryRecordActivity.class);
                break;
            case 4://家庭成员
                if(DataManager.getInstance().getCurrentChildInfo()!=null){
                    MobclickAgent.onEvent(menuFragment.getActivity(), "ClickFamilyMemberFromLeft");
                    intent = new Intent(menuFragment.getActivity(), GuardianActivity.class); 
                }else{
                    ToastUtils2.showLongToastRes(R.string.no_device_tip);
                }
                break;
            case 5://手表设置
                MobclickAgent.onEvent(menuFragment.getActivity(), "ClickWatchInfoFromLeft");
                intent = new Intent(menuFragment.getActivity(), WatchSettingsActivity.class);
                break;
        }
        // For example, position 9 or a failed check arrives here with null and the tap does
        // nothing.
        if(intent!=null){
            menuFragment.startActivity(intent);
        }
    }

}
