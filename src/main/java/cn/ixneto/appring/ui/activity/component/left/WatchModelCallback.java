/*
 * Applies a battery mode reply for WatchModelActivity: the progress indicator is closed, a
 * business error is toasted and no result is set, and on success the int mode that was sent is put
 * into a result Intent under EXTRA_MODE_VALUE with RESULT_MODE_CHANGED.
 */
package cn.ixneto.appring.ui.activity.component.left;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

class WatchModelCallback extends BaseJsonHandler {
    final WatchModelActivity activity;
    final int mode;

    WatchModelCallback(WatchModelActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject response, JSONArray itemArray) {
        Logger.log(WatchModelActivity.TAG,"onResponse==>>"+response);
        activity.dismissProgress();
        if (businessError != null) {
            ToastUtils2.showShortToast(businessError.getMessage());
            return;
        }

        /**返回新的手表模式。*/
        Intent data = new Intent();
        data.putExtra(WatchModelActivity.EXTRA_MODE_VALUE, mode);
        // setResult does not close the screen; the caller receives this Intent once
        // WatchModelActivity finishes. Example: choosing high precision gives result code 99 with
        // extra value 4.
        activity.setResult(WatchModelActivity.RESULT_MODE_CHANGED, data);
        ToastUtils2.showShortToastRes(R.string.watch_info_updated_succeed);
    }
}
