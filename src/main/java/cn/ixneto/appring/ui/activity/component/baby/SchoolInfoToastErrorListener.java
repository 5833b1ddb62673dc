/*
 * Volley error callback for SchoolInfoActivity that only shows the network-exception string as a
 * short toast; unlike SchoolInfoErrorDismissListener, it leaves the activity's progress state
 * untouched.
 */
package cn.ixneto.appring.ui.activity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 网络错误，仅用 Toast 提示
 **/
class SchoolInfoToastErrorListener implements Response.ErrorListener {

    final SchoolInfoActivity activity;
    
    SchoolInfoToastErrorListener(SchoolInfoActivity act) {
        activity = act;
    }
    
    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
    
}
