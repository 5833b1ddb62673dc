/*
 * Handles the reply to granting one red flower on the current task. When Data is true, it raises
 * the earned count on the activity's flowerBean and rebuilds the grid adapter. Once earned equals
 * total, it also records completion in preferences and shows the finish dialog. The progress
 * dialog is dismissed on every path.
 */
package cn.ixneto.appring.k2.ui.flower;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.BaseResponseListener;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.chat.adapter.FlowerAdapter;
import cn.ixneto.appring.k2.entity.FlowerBean;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FlowerRedCountResponseListener extends BaseResponseListener {
    final FlowerListActivity activity;

    FlowerRedCountResponseListener(FlowerListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBusinessResult(BusinessError error, JSONObject response, JSONArray array) {
        if (error != null) {
            this.activity.dismissProgressDialog();
            ToastUtils2.showLongToast(error.getMessage());
            return;
        }
        try {
            if (response.getBoolean("Data")) {
                // Relies on flowerBean having been set by an earlier list reply; the count is
                // updated locally rather than fetched again.
                FlowerBean bean = this.activity.flowerBean;
                bean.setHaveRedFlowerCount(bean.getHaveRedFlowerCount() + 1);
                this.activity.flowerAdapter = new FlowerAdapter(this.activity, this.activity.flowerBean.getHaveRedFlowerCount(), this.activity.flowerBean.getTotalRedFlowerCount());
                this.activity.flowerGrid.setAdapter(this.activity.flowerAdapter);
                // Only exact equality triggers completion; for example, 9 earned of 10 becomes 10
                // here and the dialog opens.
                if (this.activity.flowerBean.getHaveRedFlowerCount() == this.activity.flowerBean.getTotalRedFlowerCount()) {
                    this.activity.finishDialog = FlowerFinishDialogFragment.newInstance(this.activity.flowerBean, this.activity);
                    // The stored key is the current child's id followed by hasFinishedKey, so
                    // child 42 gives 42 plus that suffix, under finishedNameKey.
                    PreferenceUtils.putBoolean2(this.activity.finishedNameKey, String.format("%d%s", new Object[]{Integer.valueOf(DataManager.getInstance().getCurrentChildInfo().getChildId()), this.activity.hasFinishedKey}), Boolean.valueOf(true));
                    this.activity.showFinishDialog();
                }
            }
            this.activity.dismissProgressDialog();
        } catch (JSONException e) {
            this.activity.dismissProgressDialog();
            ToastUtils2.showLongToast(e.getMessage());
        }
    }
}
