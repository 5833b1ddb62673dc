package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed list request closes the progress and shows the generic network message.
 */
class MyCollectionErrorListener implements Response.ErrorListener {
    final MyCollectionActivity activity;

    MyCollectionErrorListener(MyCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
