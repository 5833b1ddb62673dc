/*
 * Network failures of the child-track request are only logged. No message reaches the service's
 * handler, so trackInfos keeps whatever value it had.
 */
package cn.ixneto.appring.component.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.ixneto.appring.common.log.Logger;

class ChildTrackErrorListener implements Response.ErrorListener {
    final FetchMainChildTrackService service;

    ChildTrackErrorListener(FetchMainChildTrackService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Logger.error(FetchMainChildTrackService.LOG_TAG,"network exception");
    }
}
