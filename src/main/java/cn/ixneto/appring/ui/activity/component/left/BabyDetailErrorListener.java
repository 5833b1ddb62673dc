/*
 * Network-failure handler for baby-detail requests that only writes an error log; it keeps the
 * activity reference but changes no views and shows no message.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.common.log.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BabyDetailErrorListener implements Response.ErrorListener {
    final BabyDetailActivity activity;

    BabyDetailErrorListener(BabyDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error(BabyDetailActivity.TAG, "network exception");
    }
}
