/*
 * Turns the watch log response into list rows. The progress indicator is dismissed first whatever
 * the outcome, and a business error shows its message. Otherwise each array element becomes a
 * WatchLogBean with four string fields and is appended to the activity's watchLogList, which is
 * then given to watchLogAdapter.
 */
package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.data.bean.WatchLogBean;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手表日志请求回调
 */
class WatchLogListCallback extends BaseJsonHandler {

    final DebugInfoActivity activity;

    WatchLogListCallback(DebugInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject jsonObject, JSONArray jsonArray) {
        activity.dismissProgress();
        if (error != null) {
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            Logger.d(DebugInfoActivity.TAG, "JSONObject:" + jsonObject + ",JSONArray:" + jsonArray);
            try {
                // getString throws if a key is missing, which ends the loop: beans added before
                // then stay in watchLogList, but setItems is skipped and the error is only logged.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    WatchLogBean bean = new WatchLogBean();
                    bean.setCommandType(obj.getString("CommandType"));
                    bean.setData(obj.getString("Data"));
                    bean.setWatchTime(obj.getString("WatchTime"));
                    bean.setCreateTime(obj.getString("CreateTime"));

                    // The list is appended to, not cleared, here, so repeated responses add to
                    // earlier rows.
                    activity.watchLogList.add(bean);
                }
                activity.watchLogAdapter.setItems(activity.watchLogList);
            } catch (JSONException e) {
                Logger.d(DebugInfoActivity.TAG, e.getMessage());
            }
        }
    }
}
