/*
 * Volley error listener for the latest-version request. Any transport failure shows the long
 * network_exception toast and nothing else, and the held VersionUpdate is not touched.
 */
package cn.ixneto.appring.update;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LatestVersionErrorHandler implements Response.ErrorListener {

    final VersionUpdate versionUpdate;

    LatestVersionErrorHandler(VersionUpdate versionUpdate) {
        this.versionUpdate = versionUpdate;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }

}
