/*
 * Volley error callback for SchoolInfoActivity that clears the loading progress and shows the
 * network-exception string as a long toast, so a failed request never leaves progress visible.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 网络错误，隐藏加载进度
 **/
class SchoolInfoErrorDismissListener implements Response.ErrorListener {

    final SchoolInfoActivity activity;
    
    SchoolInfoErrorDismissListener(SchoolInfoActivity act) {
        activity = act;
    }
    
    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
    
}
