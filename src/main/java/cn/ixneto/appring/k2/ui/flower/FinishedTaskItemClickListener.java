/*
 * Opens the detail screen for a tapped finished task. Each tap logs an analytics event, then
 * starts FinishedTaskActivity with the chosen task passed as the "bean" extra.
 */
package cn.ixneto.appring.k2.ui.flower;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.ixneto.appring.k2.entity.FlowerBean;

import com.umeng.analytics.MobclickAgent;

class FinishedTaskItemClickListener implements AdapterView.OnItemClickListener {

    final FinishedTaskListActivity activity;

    FinishedTaskItemClickListener(FinishedTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(activity, "ClickRedFlowerCompleteTask");
        // position indexes activity.tasks directly, so tasks must match the adapter's order;
        // FinishedTaskListCallback sets both from the same list.
        FlowerBean bean = activity.tasks.get(position);
        Intent intent = new Intent(activity, FinishedTaskActivity.class);
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
    }
}
