/*
 * Handles the server reply to binding a device from the scanner screen. Progress is dismissed in
 * both cases. A business error goes to the screen's bind-error display, and success returns to the
 * main screen.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.ui.activity.main.MainActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BindDeviceCallback2 extends TypedJsonHandler {

    final ScanQRCodeActivity activity;

    BindDeviceCallback2(ScanQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray, Object obj, List list) {
        super.onTypedResult(businessError, jsonObject, jsonArray, obj, list);
        this.activity.dismissProgress();
        if (businessError != null) {
            this.activity.showBindError(businessError.getMessage());
            return;
        }
        ToastUtils2.showLongToastRes(R.string.bind_device_succeed);
        Intent intent = new Intent(this.activity, MainActivity.class);
        // CLEAR_TOP brings an existing main screen forward and closes the screens above it in the
        // task, including this scanner.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
    }
}
