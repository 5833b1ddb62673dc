/*
 * Volley error listener for the update-description request. It shows the network_exception toast,
 * and unlike the success path in UpdateDescHandler it writes no timestamp to preferences.
 */
package cn.ixneto.appring.update;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class UpdateDescErrorHandler implements Response.ErrorListener {

    final VersionUpdate versionUpdate;

    UpdateDescErrorHandler(VersionUpdate versionUpdate) {
        this.versionUpdate = versionUpdate;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }

}
