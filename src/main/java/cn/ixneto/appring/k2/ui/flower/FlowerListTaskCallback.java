/*
 * Handles the typed task list for the red-flower home screen and puts the screen into one of two
 * modes. With no tasks, selectedTask is cleared and editing is off. The add button then reads
 * add_task, and an empty grid replaces the old one with progress, title and note hidden. With
 * tasks, the first becomes selectedTask, and its counts drive a new FlowerAdapter. Its title and
 * notes are shown, and the button switches to edit_task.
 */
package cn.ixneto.appring.k2.ui.flower;

import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.chat.adapter.FlowerAdapter;
import cn.ixneto.appring.k2.entity.FlowerBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FlowerListTaskCallback extends TypedJsonHandler<FlowerBean> {

    final FlowerListActivity activity;

    FlowerListTaskCallback(FlowerListActivity activity, Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray array, FlowerBean listBean, List<FlowerBean> beanList) {
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
            return;
        }

        Logger.log("FlowerListActivity", "response:" + response);
        // Null and empty are treated the same, so get(0) below never sees an empty list.
        if (beanList == null || beanList.isEmpty()) {
            Logger.log("FlowerListActivity", "attention!beanList is null");
            // Cleared here because the red-flower callback and the item click listener both read
            // selectedTask.
            activity.selectedTask = null;
            activity.isEditing = false;
            activity.addView.setText(activity.getString(R.string.add_task));
            // Counts of 0 and 0 give the grid an adapter for a task with no flowers.
            activity.flowerAdapter = new FlowerAdapter(activity, 0, 0);
            activity.progressView.setVisibility(View.GONE);
            activity.taskTitleView.setVisibility(View.GONE);
            activity.noteView.setVisibility(View.GONE);
            activity.gridView.setAdapter(activity.flowerAdapter);
        } else {
            activity.dismissProgress();
            // Only the first task is shown; an empty list is handled above as no task.
            activity.selectedTask = beanList.get(0);
            activity.flowerAdapter = new FlowerAdapter(activity, activity.selectedTask.getHaveRedFlowerCount(), activity.selectedTask.getTotalRedFlowerCount());
            activity.gridView.setAdapter(activity.flowerAdapter);
            activity.noteView.setText(activity.selectedTask.getTaskNotes());
            activity.taskTitleView.setVisibility(View.VISIBLE);
            activity.noteView.setVisibility(View.VISIBLE);
            activity.taskTitleView.setText(activity.selectedTask.getTaskName());
            activity.progressView.setVisibility(View.VISIBLE);
            // isEditing and the addView text are set together: true with edit_task here, false
            // with add_task above.
            activity.isEditing = true;
            activity.addView.setText(activity.getText(R.string.edit_task));
        }
    }
}
