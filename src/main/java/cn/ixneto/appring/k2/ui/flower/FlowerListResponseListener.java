/*
 * Applies the reply that loads the current flower task to the list screen. On a business error it
 * only toasts the message. Otherwise it writes flowerBean, flowerAdapter and editMode on the
 * activity, which other listeners in this package read later. It also sets the grid, note, title
 * and progress views to match the task.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.chat.adapter.FlowerAdapter;
import cn.ixneto.appring.k2.entity.FlowerBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FlowerListResponseListener extends TypedResponseListener<FlowerBean> {
    final FlowerListActivity activity;

    FlowerListResponseListener(FlowerListActivity activity, Class t) {
        super(t);
        this.activity = activity;
    }

    @Override
    protected void handleBeanResponse(BusinessError error, JSONObject response, JSONArray array, FlowerBean responseBean, List<FlowerBean> beanList) {
        // This runs before the error check, so the dialog closes on success and on error alike.
        this.activity.dismissProgressDialog();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
            return;
        }
        Logger.log("FlowerListActivity", "response:" + response);
        // A null or empty list means there is no task. The screen resets to add mode, with an empty grid
        // and the task views hidden.
        if (beanList == null || beanList.isEmpty()) {
            Logger.log("FlowerListActivity", "attention!beanList is null");
            this.activity.flowerBean = null;
            this.activity.editMode = false;
            this.activity.rightActionTv.setText(this.activity.getString(R.string.add_task));
            // With zero earned and zero total flowers, the grid is left empty.
            this.activity.flowerAdapter = new FlowerAdapter(this.activity, 0, 0);
            this.activity.progressView.setVisibility(8);
            this.activity.taskTitleView.setVisibility(8);
            this.activity.noteView.setVisibility(8);
            this.activity.flowerGrid.setAdapter(this.activity.flowerAdapter);
            return;
        }
        this.activity.dismissProgressDialog();
        // The list holds at least one bean here, because null and empty lists are handled
        // above.
        this.activity.flowerBean = beanList.get(0);
        // The grid adapter takes the earned and total counts, for example 3 and 10, from the first
        // task only; any further beans in the list are ignored.
        this.activity.flowerAdapter = new FlowerAdapter(this.activity, this.activity.flowerBean.getHaveRedFlowerCount(), this.activity.flowerBean.getTotalRedFlowerCount());
        this.activity.flowerGrid.setAdapter(this.activity.flowerAdapter);
        this.activity.noteView.setText(this.activity.flowerBean.getTaskNotes());
        this.activity.noteView.setVisibility(0);
        this.activity.taskTitleView.setVisibility(0);
        this.activity.taskTitleView.setText(this.activity.flowerBean.getTaskName());
        this.activity.progressView.setVisibility(0);
        // editMode true with the edit label marks that a task exists; the empty branch above sets
        // false and the add label instead.
        this.activity.editMode = true;
        this.activity.rightActionTv.setText(this.activity.getText(R.string.edit_task));
    }
}
