/*
 * Handles a failed school schedule request for SchoolTimeActivity: the loading dialog is dismissed
 * and a short network-exception toast is shown, whatever the Volley error was.
 */
package cn.ixneto.appring.ui.avtivity.component.baby;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SchoolTimeErrorListener implements Response.ErrorListener {

    private final SchoolTimeActivity activity;

    SchoolTimeErrorListener(SchoolTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        //TODO 网络异常时，取消掉等待对话框，并监测是否弹出了对话框；如果是，立即关闭该对话框
        activity.dismissLoadingDialog();
        ToastUtils.showShortToastRes(R.string.network_exception);
    }

}
