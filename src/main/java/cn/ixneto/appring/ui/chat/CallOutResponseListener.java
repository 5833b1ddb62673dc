/*
 * Handles the reply to the video call-out request that PrivateTalkActivity.callOut posts, and on
 * success places the call to the child's watch through JCManager. A business error only shows its
 * message. A failed call shows a toast, starts the login again and posts the activity's
 * HangUpVideoCall request.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.k2.utils.StringUtils2;
import cn.ixneto.appring.utils.ToastUtils2;
import cn.ixneto.appring.zenrimex.JCWrapper.JCManager;

import org.json.JSONArray;
import org.json.JSONObject;

class CallOutResponseListener extends BaseJsonHandler {
    final PrivateTalkActivity activity;
    CallOutResponseListener(PrivateTalkActivity activity) {
        this.activity=activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject reply, JSONArray replyArray) {
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            Logger.log(reply.toString());
            // The watch id is the call target. An empty id ends the handler with no call and no
            // message.
            String watchId = activity.childTrackInfo.getWatchId();
            if (!StringUtils2.isEmpty(watchId)) {
                boolean result = JCManager.getInstance().call.call(watchId, true, "");
                if (result) {
                    Logger.log("zenrimex call success");
                } else {
                    Logger.log("zenrimex call fail");
                    ToastUtils2.showShortToast(activity.getString(R.string.tip_call_failed));
                    activity.ensureZenrimexLogin();
                    activity.requestFamilyNumList();
                }
            }
        }
    }
}
