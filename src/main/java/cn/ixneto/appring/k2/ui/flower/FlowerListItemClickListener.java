/*
 * Passes the activity's current selectedTask to updateHaveCount on every item tap, whatever the
 * tapped position.
 */
package cn.ixneto.appring.k2.ui.flower;

import android.view.View;
import android.widget.AdapterView;

class FlowerListItemClickListener implements AdapterView.OnItemClickListener {

    final FlowerListActivity activity;

    FlowerListItemClickListener(FlowerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.updateHaveCount(activity.selectedTask);
    }
}
