/*
 * Opens the activity matching a tapped right menu row. The row is chosen by comparing its title
 * with localized string resources, not by position, so reordering the adapter does not change the
 * mapping. The guide entry also passes a title and an address to a web view. The ad history entry
 * clears the adapter's status flag before launching. An unmatched title leaves the intent null,
 * and nothing starts.
 */
package cn.ixneto.appring.k2.ui.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.R;
import cn.ixneto.appring.tasks.ui.dailyTask.DailyTaskListActivity;
import cn.ixneto.appring.k2.ui.flower.FlowerListActivity;
import cn.ixneto.appring.k2.ui.magicSchool.MagicSchoolDayActivity;
import cn.ixneto.appring.k2.ui.notificationCenter.ADRecoderActivity;
import cn.ixneto.appring.k2.ui.stepsCount.StepsCountActivity;
import cn.ixneto.appring.ui.activity.component.left.BleAntiLostActivity;
import cn.ixneto.appring.ui.activity.component.right.WebViewActivity;
import cn.ixneto.appring.ui.adapter.item.TitleCountItem;
import cn.ixneto.appring.utils.AppResources;

class RightMenuItemClickListener implements AdapterView.OnItemClickListener {

    final RightMenuFragment fragment;

    RightMenuItemClickListener(RightMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        Intent intent = null;
        // Every adapter item must be a TitleCountItem with a non-null title, or the cast or the
        // equals call throws.
        TitleCountItem item = (TitleCountItem) fragment.menuAdapter.getItem(position);
        String itemKey = item.getTitle();
        // The first matching branch wins. If two resources had the same text, both would route to
        // the earlier branch.
        if (itemKey.equals(fragment.getString(R.string.magic_school))) {
            intent = new Intent(fragment.getActivity(), MagicSchoolDayActivity.class);
        } else if (itemKey.equals(fragment.getString(R.string.step_calculation))) {
            intent = new Intent(fragment.getActivity(), StepsCountActivity.class);
        } else if (itemKey.equals(fragment.getString(R.string.flower_list))) {
            intent = new Intent(fragment.getActivity(), FlowerListActivity.class);
        } else if (itemKey.equals(fragment.getString(R.string.events_reminder))) {
            intent = new Intent(fragment.getActivity(), DailyTaskListActivity.class);
        } else if (itemKey.equals(fragment.getString(R.string.right_menu_guide_title))) {
            intent = new Intent(fragment.getActivity(), WebViewActivity.class);
            // The title extra is read through AppResources.getString2, not the fragment's
            // getString used for matching.
            intent.putExtra("TITLE",
                    AppResources.getString2(R.string.right_menu_guide_title));
            intent.putExtra("URL_TO_OPEN",
                    "http://m.guide.example/?m=content&c=index&a=lists&catid=13");
        } else if (itemKey.equals(fragment.getString(R.string.ad_history))) {
            // 新的广告信息查看过，更新状态
            intent = new Intent(fragment.getActivity(), ADRecoderActivity.class);
            // The adapter's status is cleared at tap time, before the activity starts.
            fragment.menuAdapter.setShowStatus(false);
        } else if (itemKey.equals(fragment.getString(R.string.title_activity_ble_anti_lost))) {
            intent = new Intent(fragment.getActivity(), BleAntiLostActivity.class);
        }


        // Only a matched title leads to a launch, which is started from the fragment.
        if (intent != null)
            fragment.startActivity(intent);
    }
}
