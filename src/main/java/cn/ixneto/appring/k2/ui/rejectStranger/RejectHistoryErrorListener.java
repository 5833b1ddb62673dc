package cn.ixneto.appring.k2.ui.rejectStranger;

import cn.ixneto.appring.R;
import cn.ixneto.appring.utils.ToastUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RejectHistoryErrorListener implements Response.ErrorListener {

    final RejectHistoryActivity historyActivity;

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Calls the same hook as RejectHistoryCallback, so it runs whichever listener Volley
        // calls.
        RejectHistoryActivity.invokeBaseHook(historyActivity);
        ToastUtils2.showShortToastRes(R.string.network_exception);
    }

    RejectHistoryErrorListener(RejectHistoryActivity historyActivity) {
        this.historyActivity = historyActivity;
    }
}
