package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * A failed delete request closes the progress and shows the generic network message.
 */
class MyCollectionErrorListener2 implements Response.ErrorListener {
    final MyCollectionActivity activity;

    MyCollectionErrorListener2(MyCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }
}
