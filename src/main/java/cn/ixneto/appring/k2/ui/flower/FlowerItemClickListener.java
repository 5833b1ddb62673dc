package cn.ixneto.appring.k2.ui.flower;

import android.view.View;
import android.widget.AdapterView;

class FlowerItemClickListener implements AdapterView.OnItemClickListener {
    final FlowerListActivity activity;

    FlowerItemClickListener(FlowerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
        // The clicked position and id are ignored. Every item passes the activity's current
        // selectedTask, which is null after a reply with no list.
        this.activity.updateHaveCount(this.activity.selectedTask);
    }
}
