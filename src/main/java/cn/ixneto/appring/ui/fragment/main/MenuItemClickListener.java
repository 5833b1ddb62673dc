/*
 * Opens a left-menu screen for the tapped list row and records an analytics event through
 * MobclickAgent before starting it. Row meaning depends on position and, for row 1, on the current
 * child's role: role 1 opens the fence list, other roles the Bluetooth anti-lost screen. Bluetooth
 * screens run LeftMenuFragment.checkBleSupport first. Rows that fail a check show a toast and open
 * nothing. A position with no case leaves the intent null, so a tap on it does nothing.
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

class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final LeftMenuFragment leftMenuFragment;

    MenuItemClickListener(LeftMenuFragment leftMenuFragment){
        this.leftMenuFragment = leftMenuFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;
            // Cases follow the list built in LeftMenuFragment.buildMenuItems, so reordering the
            // title arrays changes which screen each row opens.
            switch (position) {

                case 0:
                    MobclickAgent.onEvent(leftMenuFragment.getActivity(), "ClickBabyDetailFromLeft");
                    intent = new Intent(leftMenuFragment.getActivity(), BabyDetailActivity.class);
                    break;
                case 1:
                    //判断是admin还是非admin，根据不同用户来设置不同的跳转Acitivity
                    if (null == DataManager.getInstance().getCurrentChildInfo()) {
                        ToastUtils2.showLongToastRes(R.string.no_device_tip);
                        return;
                    }
                    if (DataManager.getInstance().getCurrentChildInfo().getRoleType() == 1) {
                        MobclickAgent.onEvent(leftMenuFragment.getActivity(), "ClickFenceFromLeft");
                        intent = new Intent(leftMenuFragment.getActivity(), FenceListActivity.class);
                    } else {
                        // The check shows its own toast when it fails, so returning is all that is
                        // needed here.
                        if (!leftMenuFragment.checkBleSupport()) {
                            return;
                        }
                        MobclickAgent.onEvent(leftMenuFragment.getActivity(), "ClickPreventLostFromLeft");
                        intent = new Intent(leftMenuFragment.getActivity(), BleAntiLostActivity.class);
                    }
                    break;
                case 2:
                    // Row 2 always opens the Bluetooth anti-lost screen and uses the same support
                    // check as a non-admin row 1.
                    if (!leftMenuFragment.checkBleSupport()) {
                        return;
                    }
                    MobclickAgent.onEvent(leftMenuFragment.getActivity(), "ClickPreventLostFromLeft");
                    intent = new Intent(leftMenuFragment.getActivity(), BleAntiLostActivity.class);
                    break;

                case 3:
                    MobclickAgent.onEvent(leftMenuFragment.getActivity(), "ClickHistoryRecordFromLeft");
                    intent = new Intent(leftMenuFragment.getActivity(), HistoryRecordActivity.class);
                    break;
                case 4:
                    // This entry and position 1 check for a missing current child. It shows a toast instead
                    // of opening the screen.
                    if (null == DataManager.getInstance().getCurrentChildInfo()) {
                        ToastUtils2.showLongToastRes(R.string.no_device_tip);
                        return;
                    }
                    MobclickAgent.onEvent(leftMenuFragment.getActivity(), "ClickFamilyMemberFromLeft");
                    intent = new Intent(leftMenuFragment.getActivity(), GuardianActivity.class);
                    break;
                case 5:
                    MobclickAgent.onEvent(leftMenuFragment.getActivity(), "ClickWatchInfoFromLeft");
                    intent = new Intent(leftMenuFragment.getActivity(), WatchSettingsActivity.class);
                    break;
            }
        // A case that returned early or a position with no case leaves intent null, so no activity
        // is started.
        if (intent != null) {
            leftMenuFragment.startActivity(intent);
        }
    }
}
