/*
 * Handles the reply to a school-time change sent from SchoolTimeListActivity, carrying the
 * ClassForbiddenBean that was sent. On a business error it only closes the dialog and toasts the
 * message. On success it toasts, closes the dialog and writes the bean into DataManager for the
 * current child.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.k2.entity.ClassForbiddenBean;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class SchoolTimeUpdateCallback extends BaseJsonHandler {

    final SchoolTimeListActivity activity;
    /**
     * The schedule entry that was sent; it reaches DataManager only after the server accepts it.
     */
    final ClassForbiddenBean bean;

    SchoolTimeUpdateCallback(SchoolTimeListActivity activity, ClassForbiddenBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        Logger.debug("SchoolTimeListActivity", "response:" + response);
        if (error != null) {
            activity.dismissProgressDialog();
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // 更新成功
            ToastUtils2.showShortToastRes(R.string.school_schedule_update_succeed);
            activity.dismissProgressDialog();
            // getCurrentChildInfo() must be non-null at reply time, or this line throws a
            // NullPointerException.
            DataManager.getInstance().updateBySchoolTime(DataManager.getInstance().getCurrentChildInfo().getChildId(), bean, true);
        }
    }
}
