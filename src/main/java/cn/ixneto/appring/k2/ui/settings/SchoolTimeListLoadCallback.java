package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.entity.ClassForbiddenBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the server reply with the current child's class-time schedules.
 */
class SchoolTimeListLoadCallback extends TypedJsonHandler<ClassForbiddenBean> {
    final SchoolTimeListActivity activity;

    SchoolTimeListLoadCallback(SchoolTimeListActivity activity, Class<ClassForbiddenBean> clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray array, ClassForbiddenBean bean, List<ClassForbiddenBean> list) {
        activity.dismissProgressDialog();
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            return;
        }
        if (list == null) {
            return;
        }
        activity.setSchedules(list);
        DataManager.getInstance().updateBySchoolTimeList(DataManager.getInstance().getCurrentChildInfo().getChildId(), list);
    }
}
