package cn.ixneto.appring.ui.activity.component.history;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CallRecordErrorListener implements Response.ErrorListener {
    final CallRecordActivity activity;

    CallRecordErrorListener(CallRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissProgress();
        // The page was advanced when the request was built; stepping it back requests it again.
        activity.pageNum--;
        // A network failure leaves hasMore set, so load more can still run afterwards.
        ToastUtils2.showLongToastRes(R.string.network_exception);
        // Cleared here as in CallRecordRequest, so a failed page does not leave the list marked as
        // loading.
        activity.listView.setIsLoading(false);
    }
}
