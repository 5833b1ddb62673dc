package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * This class provides the error listener for the factory info activity's
 * network requests.
 */
class FactoryInfoErrorListener implements Response.ErrorListener {

    final FactoryInfoActivity activity;

    FactoryInfoErrorListener(FactoryInfoActivity activity) {
        this.activity = activity;
    }

    @Override // Response.ErrorListener
    public void onErrorResponse(VolleyError error) {
        // Hides the progress indicator first, so it never stays up after a failure. Every error
        // type shows the same generic toast.
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
