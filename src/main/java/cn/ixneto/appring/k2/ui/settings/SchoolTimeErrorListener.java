/*
 * Volley transport-failure handler for SchoolTimeListActivity: it closes the progress dialog and
 * shows a short generic network-error toast, with no retry and no change to local data.
 */
package cn.ixneto.appring.k2.ui.settings;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SchoolTimeErrorListener implements Response.ErrorListener {

    final SchoolTimeListActivity activity;

    SchoolTimeErrorListener(SchoolTimeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgressDialog();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
