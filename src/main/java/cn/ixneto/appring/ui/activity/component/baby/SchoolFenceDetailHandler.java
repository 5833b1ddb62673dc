/*
 * Turns a school fence detail response, parsed into a SchoolFenceDetailBean, into a fence upload
 * on SchoolInfoActivity, or shows the server's error message as a short toast when the business
 * call fails.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.SchoolFenceDetailBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SchoolFenceDetailHandler extends TypedJsonHandler<SchoolFenceDetailBean> {

    final SchoolInfoActivity activity;
    /**
     * The name given when the request is made, passed unchanged to uploadFence together with the
     * parsed bean.
     */
    final String fenceName;

    SchoolFenceDetailHandler(SchoolInfoActivity activity, Class<SchoolFenceDetailBean> cls, String name) {
        super(cls);
        this.activity = activity;
        this.fenceName = name;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject oResponse, JSONArray aResponse,
                              SchoolFenceDetailBean responseBean, List<SchoolFenceDetailBean> responseList) {
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // Success hands the bean straight to the activity; no null check is made on
            // responseBean here.
            activity.uploadFence(fenceName,responseBean);
        }
    }
}
