/*
 * Handles the typed server reply for the finished-task list. The progress indicator is dismissed
 * first on every reply, and a business error is shown as a long toast. A non-null list becomes the
 * activity's tasks and the backing list of a new FlowerFinishedAdapter on taskListView.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.chat.adapter.FlowerFinishedAdapter;
import cn.ixneto.appring.k2.entity.FlowerBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FinishedTaskListCallback extends TypedJsonHandler<FlowerBean> {

    final FinishedTaskListActivity activity;

    FinishedTaskListCallback(FinishedTaskListActivity activity, Class clazz) {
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

        Logger.log("FinishedTaskListActivity", "response:" + response);
        // A null list leaves the old tasks and adapter in place; only a log line records it.
        if (beanList == null) {
            Logger.log("FinishedTaskListActivity", "attention!beanList is null");
        } else {
            // The cast assumes the parsed list is an ArrayList. tasks and the adapter share this
            // one list, which the item click listener reads by position.
            activity.tasks = (ArrayList<FlowerBean>) beanList;
            activity.taskAdapter = new FlowerFinishedAdapter(activity, activity.tasks);
            activity.taskListView.setAdapter(activity.taskAdapter);
        }
    }
}
