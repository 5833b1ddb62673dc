/*
 * Opens FriendDetailActivity for the tapped friend in FriendListActivity, after logging a
 * ClickFriendDetail analytics event.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

class FriendListItemClickListener implements AdapterView.OnItemClickListener {
    final FriendListActivity activity;

    FriendListItemClickListener(FriendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(activity, "ClickFriendDetail");

        final Intent intent = new Intent(activity, FriendDetailActivity.class);
        // position indexes friends directly, so that list must follow the adapter's order; the
        // result comes back with request code 3.
        intent.putExtra("contactDetail", activity.friends.get(position));
        activity.startActivityForResult(intent, 3);
    }
}
