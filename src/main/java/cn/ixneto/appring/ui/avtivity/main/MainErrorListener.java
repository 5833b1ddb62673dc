/*
 * Volley error listener for MainActivity's data request. Whatever the error, it hides the loading
 * view, shows a long network-exception toast and stops refreshing.
 */
package cn.ixneto.appring.ui.avtivity.main;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MainErrorListener implements Response.ErrorListener {
    final MainActivity activity;

    MainErrorListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.dismissLoading();
        ToastUtils.showLongToastRes(R.string.network_exception);
        this.activity.stopRefreshing();
    }
}
