/*
 * Handles the reply to adding a red flower to the selected task. A true Data raises the task's
 * collected count by one and rebuilds the flower grid. Reaching the total exactly also creates the
 * finish dialog, stores a per-child finished flag in preferences and shows the dialog. The
 * progress indicator is dismissed at the end on every path.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.chat.adapter.FlowerAdapter;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FlowerListRedFlowerCallback extends BaseJsonHandler {

    final FlowerListActivity activity;

    FlowerListRedFlowerCallback(FlowerListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            try {
                if (response.getBoolean("Data")) {
                    // The count changes on the shared selectedTask object, so later reads see the
                    // new value; a false Data leaves everything as it was.
                    activity.selectedTask.setHaveRedFlowerCount(activity.selectedTask.getHaveRedFlowerCount() + 1);

                    activity.flowerAdapter = new FlowerAdapter(activity, activity.selectedTask.getHaveRedFlowerCount(), activity.selectedTask.getTotalRedFlowerCount());
                    activity.gridView.setAdapter(activity.flowerAdapter);

                    // Worked case: have 4 and total 5 becomes 5 after the increment, which equals
                    // total and opens the dialog; a count already above total never matches.
                    if (activity.selectedTask.getHaveRedFlowerCount() == activity.selectedTask.getTotalRedFlowerCount()) {
                        activity.finishDialog = FlowerFinishDialogFragment.newInstance(activity.selectedTask, activity);// 红花已经集满弹框
                        // The key is the child id followed by hasFinishedKey; for example, child
                        // 42 gives "42" followed by that suffix.
                        String keyName = String.format("%d%s", DataManager.getInstance().getCurrentChildInfo().getChildId(), activity.hasFinishedKey);
                        PreferenceUtils.putBoolean2(activity.prefName, keyName, true);
                        activity.showFinishDialog();
                    }
                }
            } catch (JSONException e) {
                activity.dismissProgress();
                ToastUtils2.showLongToast(e.getMessage());
            }
        }
        // Runs after both the error and success branches; on the catch path dismissProgress is
        // called twice.
        activity.dismissProgress();
    }
}
