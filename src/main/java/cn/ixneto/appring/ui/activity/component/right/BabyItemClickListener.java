/*
 * Opens the detail screen for a tapped child entry, passes that entry along, and waits for a
 * result.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.ui.activity.component.left.BabyDetailActivity;

import java.io.Serializable;

class BabyItemClickListener implements AdapterView.OnItemClickListener {

    final BabyListActivity activity;

    BabyItemClickListener(BabyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this.activity, BabyDetailActivity.class);
        // The position indexes straight into the shared child list, so the adapter must show
        // children in that same order. The cast lets the entry travel as a serializable extra.
        intent.putExtra("childInfo", (Serializable) DataManager.getInstance().getChildTrackInfos().get(position));
        this.activity.startActivityForResult(intent, 0);
    }
}
