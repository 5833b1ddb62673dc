package cn.ixneto.appring.ui.avtivity.component.history;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Transport failure for a call-log page: closes the dialog, steps the page back and resets the
 * loading flag so scrolling asks for the same page again. hasMore is unchanged.
 */
class CallRecordErrorListener implements Response.ErrorListener {
    final CallRecordActivity activity;

    CallRecordErrorListener(CallRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoadingDialog();
        activity.pageNum--;
        ToastUtils.showLongToastRes(R.string.network_exception);
        activity.listView.setIsLoading(false);
    }
}
