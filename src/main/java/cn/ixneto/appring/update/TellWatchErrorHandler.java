/*
 * Volley error listener for the tell-watch request. A transport failure only shows the long
 * network_exception toast, and the held VersionUpdate is left alone.
 */
package cn.ixneto.appring.update;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TellWatchErrorHandler implements Response.ErrorListener {

    final VersionUpdate versionUpdate;

    TellWatchErrorHandler(VersionUpdate versionUpdate) {
        this.versionUpdate = versionUpdate;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }
}
