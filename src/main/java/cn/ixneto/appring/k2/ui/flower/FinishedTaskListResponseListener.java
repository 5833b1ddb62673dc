/*
 * Handles the parsed reply for the finished-task list. The progress dialog closes, and a business
 * error is shown as a toast. Otherwise the returned beans become the activity's task list, its
 * adapter and the list view's content.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.chat.adapter.FlowerFinishedAdapter;
import cn.ixneto.appring.k2.entity.FlowerBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FinishedTaskListResponseListener extends TypedResponseListener<FlowerBean> {
    final FinishedTaskListActivity activity;

    FinishedTaskListResponseListener(FinishedTaskListActivity activity,Class clazz)
    {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onParsed(BusinessError businessError, JSONObject jsonObjectData, JSONArray jsonArrayData, FlowerBean item, List<FlowerBean> beanList) {
        // Dismissed first so the dialog closes on every path, including both early returns below.
        activity.dismissProgressDialog();
        if (businessError != null) {
            ToastUtils2.showLongToast(businessError.getMessage());
            return;
        }
        Logger.debug("FinishedTaskListActivity","response:" + jsonObjectData);
        // A null list leaves the current tasks and adapter untouched; only a debug line records
        // it.
        if(beanList==null){
            Logger.debug("FinishedTaskListActivity", "attention!beanList is null");
            return;
        }
        // The cast needs the parsed list to be an ArrayList at run time; a fresh adapter is then
        // built over it and set, replacing any earlier one.
        activity.tasks= (ArrayList<FlowerBean>) beanList;
        activity.taskAdapter=new FlowerFinishedAdapter(activity,activity.tasks);
        activity.taskListView.setAdapter(activity.taskAdapter);
    }
}
