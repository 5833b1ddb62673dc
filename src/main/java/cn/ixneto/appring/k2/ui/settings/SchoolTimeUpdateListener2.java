/*
 * Handles the server reply to a school-time schedule update started from the school time list
 * screen. On a business error it closes the progress dialog and shows the error message as a
 * toast. On success it shows a success toast and closes the dialog. It then writes the requested
 * valid flag into the held schedule bean and saves that bean for the current child through
 * DataManager.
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

class SchoolTimeUpdateListener2 extends BaseJsonHandler {
    final SchoolTimeListActivity activity;
    final ClassForbiddenBean bean;
    final boolean validFlag;

    SchoolTimeUpdateListener2(SchoolTimeListActivity activity, ClassForbiddenBean bean, boolean validFlag) {
        this.activity = activity;
        this.bean = bean;
        this.validFlag = validFlag;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array) {
        Logger.debug("SchoolTimeListActivity", "response:" + response);
        if (error != null) {
            this.activity.dismissProgressDialog();
            ToastUtils2.showShortToast(error.getMessage());
            return;
        }
        ToastUtils2.showShortToastRes(R.string.school_schedule_update_succeed);
        this.activity.dismissProgressDialog();
        // The bean changes only after the server accepts, so a failed request leaves the locally
        // stored schedule as it was.
        this.bean.setValidFlag(this.validFlag);
        DataManager.getInstance().updateBySchoolTime(DataManager.getInstance().getCurrentChildInfo().getChildId(), this.bean, false);
    }
}
