/*
 * Volley error handler for the splash ad request: closes the loading dialog and shows a long
 * network-exception toast, and leaves the navigation flags unchanged.
 */
package cn.ixneto.appring.ui.avtivity.main;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SplashErrorListener implements Response.ErrorListener
{
    SplashErrorListener(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError)
    {
        activity.dismissLoadingDialog();
        ToastUtils.showLongToastRes(R.string.network_exception);
    }

    private final SplashActivity activity;
}
