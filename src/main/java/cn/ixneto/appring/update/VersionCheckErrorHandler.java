package cn.ixneto.appring.update;

import cn.ixneto.appring.R;
import cn.ixneto.appring.update.VersionUpdate.UpdateCallback;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Transport-level failure of the version check. It shows the generic network toast and calls
 * onUpdate, the same as a business error.
 */
class VersionCheckErrorHandler implements Response.ErrorListener {

    final VersionUpdate versionUpdate;
    final UpdateCallback callback;

    VersionCheckErrorHandler(VersionUpdate versionUpdate,
                             UpdateCallback callback) {
        this.versionUpdate = versionUpdate;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showLongToastRes(R.string.network_exception);
        if (null != callback) {
            callback.onUpdate();
        }

    }

}
