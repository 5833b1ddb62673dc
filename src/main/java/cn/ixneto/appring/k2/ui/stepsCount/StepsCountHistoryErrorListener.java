/*
 * Handles a failed history request: it closes the progress dialog that requestRankHistory opened
 * and shows a long network-error toast, and the views keep their previous step data.
 */
package cn.ixneto.appring.k2.ui.stepsCount;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class StepsCountHistoryErrorListener implements Response.ErrorListener {

    final StepsCountActivity activity;

    StepsCountHistoryErrorListener(StepsCountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgressDialog();
        ToastUtils2.showLongToastRes(R.string.network_exception);
    }

}
