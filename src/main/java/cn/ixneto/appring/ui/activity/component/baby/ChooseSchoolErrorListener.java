/*
 * Volley error callback for ChooseSchoolActivity: on any failed request it hides the activity's
 * progress indicator and then shows the network-exception string as a long toast.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 学校列表请求失败回调
 **/
class ChooseSchoolErrorListener implements Response.ErrorListener {

    final ChooseSchoolActivity activity;
    
    ChooseSchoolErrorListener(ChooseSchoolActivity act) {
        activity = act;
    }
    
    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
    
}
