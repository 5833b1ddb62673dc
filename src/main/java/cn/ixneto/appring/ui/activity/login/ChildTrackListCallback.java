/*
 * Decides where the login flow goes once the child track list reply arrives. A business error is
 * only shown as a toast, and the user stays on the login screen. An empty or missing list shows
 * the no-device hint and opens the QR scanner for a result. A non-empty list opens
 * DispatchActivity and finishes the login screen.
 */
package cn.ixneto.appring.ui.activity.login;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.GsonResponseHandler;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.activity.component.right.ScanQRCodeActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* Callback to handle the child track list response.
*/
final class ChildTrackListCallback extends GsonResponseHandler<ChildTrackInfo> {

    final LoginActivity activity;

    ChildTrackListCallback(LoginActivity activity, Class<ChildTrackInfo> dataClass) {
        super(dataClass);
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array,
                            ChildTrackInfo info, List<ChildTrackInfo> beanList) {
        Logger.log(LoginActivity.TAG,"onResponse");

        // Closed before branching so the progress dialog never outlives the request, whichever
        // path follows.
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            if (beanList == null) {
                Logger.log(LoginActivity.TAG, "beanList is null");
            } else {
                Logger.log(LoginActivity.TAG, "beanList.size()="+beanList.size());
            }
            // A null list and a zero-size list are handled the same way.
            if (beanList == null || beanList.size() == 0) {
                ToastUtils2.showLongToastRes(R.string.no_device_tip);
                Intent intent = new Intent(activity, ScanQRCodeActivity.class);
                // Launched for a result with the activity's signupRequestCode, so LoginActivity
                // gets the scanner's outcome in onActivityResult.
                activity.startActivityForResult(intent, activity.signupRequestCode);
            } else {
                // jump to main interface
                Intent intent = new Intent(activity, DispatchActivity.class);
                // CLEAR_TOP closes any activities above an existing DispatchActivity in the task
                // instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

                // finish self
                activity.finish();
            }
        }
    }
}
