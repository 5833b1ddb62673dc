/*
 * Maps a tap on a left menu row, by position, to an activity and logs an analytics event for the
 * choice. Positions 1 and 4 first need a current child from DataManager; with none they show a
 * toast and return. Position 1 also picks its target by the child's role type. Any position
 * outside 0 to 5 leaves the intent null, so nothing starts.
 */
package cn.ixneto.appring.k2.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.k2.ui.notificationCenter.NotifyCenterActivity;
import cn.ixneto.appring.friends.ui.watchContacts.ContactsActivity;
import cn.ixneto.appring.ui.activity.component.left.GuardianActivity;
import cn.ixneto.appring.ui.activity.component.left.WatchSettingsActivity;
import cn.ixneto.appring.ui.activity.component.path.MDPathHistoryActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import com.umeng.analytics.MobclickAgent;

class LeftMenuItemClickListener implements AdapterView.OnItemClickListener {

    final LeftMenuFragment fragment;

    LeftMenuItemClickListener(LeftMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        // Stays null unless a case sets it, which is what makes the final launch conditional.
        Intent intent = null;
        switch (position) {
            case 0:
                MobclickAgent.onEvent(fragment.getActivity(), "ClickHistoryPathFromLeft");
                intent = new Intent(fragment.getActivity(), MDPathHistoryActivity.class);
                break;
            case 1:
                // This null check is what keeps the getRoleType call below from failing, since
                // that line calls getCurrentChildInfo again and assumes the same non-null result.
                if (DataManager.getInstance().getCurrentChildInfo() == null) {
                    ToastUtils2.showLongToastRes(R.string.no_device_tip);
                    return;
                }
                // Role type 1 opens the notification center. Any other value opens the settings
                // screen and logs the same event as position 3.
                if (DataManager.getInstance().getCurrentChildInfo().getRoleType() == 1) {
                    MobclickAgent.onEvent(fragment.getActivity(), "ClickMessageCenterFromLeft");
                    intent = new Intent(fragment.getActivity(), NotifyCenterActivity.class);
                } else {
                    MobclickAgent.onEvent(fragment.getActivity(), "ClickSettingsFromLeft");
                    // Fully qualified because a different class with the same simple name is
                    // imported and used at position 5. Only this one is the k2 settings screen.
                    intent = new Intent(fragment.getActivity(), cn.ixneto.appring.k2.ui.settings.WatchSettingsActivity.class);
                }
                break;
            case 2:
                MobclickAgent.onEvent(fragment.getActivity(), "ClickContactListFromLeft");
                intent = new Intent(fragment.getActivity(), ContactsActivity.class);
                break;
            case 3:
                MobclickAgent.onEvent(fragment.getActivity(), "ClickSettingsFromLeft");
                intent = new Intent(fragment.getActivity(), cn.ixneto.appring.k2.ui.settings.WatchSettingsActivity.class);
                break;
            case 4:
                // Unlike position 1, only the presence of a current child is checked here. No role
                // type is read.
                if (DataManager.getInstance().getCurrentChildInfo() == null) {
                    ToastUtils2.showLongToastRes(R.string.no_device_tip);
                    return;
                }
                MobclickAgent.onEvent(fragment.getActivity(), "ClickFamilyMemberFromLeft");
                intent = new Intent(fragment.getActivity(), GuardianActivity.class);
                break;
            case 5:
                MobclickAgent.onEvent(fragment.getActivity(), "ClickWatchInfoFromLeft");
                intent = new Intent(fragment.getActivity(), WatchSettingsActivity.class);
                break;
            default:
                break;
        }
        // The activity is started from the fragment, so the fragment is the caller.
        if (intent != null) fragment.startActivity(intent);
    }
}
