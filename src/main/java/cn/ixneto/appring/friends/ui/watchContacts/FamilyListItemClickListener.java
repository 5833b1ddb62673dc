/*
 * Opens FamilyDetailActivity for the tapped row after logging a MobclickAgent event, and waits for
 * a result under request code 3.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

class FamilyListItemClickListener implements AdapterView.OnItemClickListener {
    final FamilyListActivity activity;

    FamilyListItemClickListener(FamilyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(activity, "ClickFamilyDetail");
        Intent detailIntent = new Intent(activity, FamilyDetailActivity.class);
        // The row position indexes activity.familyList directly, so that list must stay in the
        // same order as the displayed rows.
        detailIntent.putExtra("contactDetail", activity.familyList.get(position));
        activity.startActivityForResult(detailIntent, 3);
    }
}
