/*
 * Takes the parsed school list for ChooseSchoolActivity, stores it in schoolBeans and asks the
 * activity to display the names. A business error is shown as a toast carrying the server's
 * message.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.SchoolBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器返回学校列表响应处理
 */
class SchoolListCallback extends TypedJsonHandler<SchoolBean> {

    final ChooseSchoolActivity activity;
    
    SchoolListCallback(ChooseSchoolActivity act, Class clz) {
        super(clz);
        this.activity = act;
    }
    
    @Override
    protected void onTypedResult(BusinessError error, JSONObject response,
            JSONArray array, SchoolBean bean, List<SchoolBean> beanList) {
        if (error != null) {
            activity.dismissProgress();
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            // 处理返回结果
            activity.schoolBeans = beanList;
            // A null list leaves nothing to show, so progress is closed here; for a non-null list,
            // this callback does not close it.
            if (activity.schoolBeans != null) {
                activity.showSchoolNames();
            } else {
                activity.dismissProgress();
            }
        }
    }
    
}
