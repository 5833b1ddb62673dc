/*
 * Delivers the detail of one school fence to SchoolInfoActivity. The fence name given at
 * construction is paired with the parsed bean and passed to updateFence. A business error only
 * shows the server message in a short toast.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.SchoolFenceDetailBean;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SchoolFenceDetailResponseListener extends TypedResponseListener<SchoolFenceDetailBean> {
    final SchoolInfoActivity activity;
    /**
     * Carried from the request so the reply can be matched to the fence it was asked for, since
     * the response itself is not inspected for a name.
     */
    final String fenceName;

    SchoolFenceDetailResponseListener(SchoolInfoActivity activity, Class<SchoolFenceDetailBean> responseClass, String fenceName) {
        super(responseClass);
        this.activity = activity;
        this.fenceName = fenceName;
    }

    @Override
    protected void onResponse(BusinessError error, JSONObject jsonObject, JSONArray jsonArray, SchoolFenceDetailBean responseBean, List<SchoolFenceDetailBean> responseList) {
        if (error != null) {
            ToastUtils.showShortToast(error.getMessage());
        } else {
            activity.updateFence(fenceName, responseBean);
        }
    }
}
