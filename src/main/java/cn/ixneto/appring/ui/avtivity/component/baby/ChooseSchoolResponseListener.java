/*
 * Receives the parsed school list for ChooseSchoolActivity. A business error closes the loading
 * dialog and shows the server message as a long toast. Otherwise the list is stored on the
 * activity, and the activity redraws it when it is not null.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.SchoolBean;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ChooseSchoolResponseListener extends TypedResponseListener<SchoolBean> {
    final ChooseSchoolActivity activity;

    ChooseSchoolResponseListener(ChooseSchoolActivity activity, Class<SchoolBean> responseClass) {
        super(responseClass);
        this.activity = activity;
    }

    @Override
    protected void onResponse(BusinessError error, JSONObject jsonObject, JSONArray jsonArray, SchoolBean responseBean, List<SchoolBean> responseList) {
        if (error != null) {
            activity.dismissLoadingDialog();
            ToastUtils.showLongToast(error.getMessage());
        } else {
            // Assigned even when null, which replaces any earlier list; the redraw below runs only
            // for a non-null list.
            activity.schoolBeans = responseList;
            if (activity.schoolBeans != null) {
                activity.updateSchoolList();
            }
        }
    }
}
