/*
 * Opens the detail screen for a tapped family entry, logging an analytics event first.
 */
package cn.ixneto.appring.k2.ui.watchContacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

class FamilyItemClickListener implements AdapterView.OnItemClickListener {
    final FamilyListActivity activity;

    FamilyItemClickListener(FamilyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(activity, "ClickFamilyDetail");
        Intent intent = new Intent(activity, FamilyDetailActivity.class);
        // The row position indexes familyBeans directly, so that list must stay in the same order
        // as the rows shown; request code 3 tags the result.
        intent.putExtra("contactDetail", activity.familyBeans.get(position));
        activity.startActivityForResult(intent, 3);
    }
}
