/*
 * Handles the parsed reply to the version check and reports through an optional UpdateCallback and
 * the shared VersionUpdate. With a payload, the callback gets onCancel, preceded by onLater when
 * the version code is exactly "0". The description and download URL are then stored, and message 3
 * is posted to the VersionUpdate handler only when the URL is non-empty. A null payload triggers
 * no callback, no field change and no message.
 */
package cn.ixneto.appring.update;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.update.VersionUpdate.UpdateCallback;
import cn.ixneto.appring.update.VersionUpdate.VersionInfoBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class VersionCheckHandler extends TypedResponseListener<VersionInfoBean> {
    final VersionUpdate versionUpdate;
    final UpdateCallback callback;

    VersionCheckHandler(VersionUpdate versionUpdate, Class<VersionInfoBean> clazz,
                        UpdateCallback callback) {
        super(clazz);
        this.versionUpdate = versionUpdate;
        this.callback = callback;
    }

    @Override
    protected void onParsed(BusinessError businessError, JSONObject jobj, JSONArray jary,
                              VersionInfoBean data, List<VersionInfoBean> dataList) {
        Logger.log(VersionUpdate.TAG, "onResponse");
        // A business error is shown as a toast and reported through onUpdate. versionUpdate is left
        // unchanged.
        if (businessError != null) {
            ToastUtils2.showLongToast(businessError.getMessage());
            if (null != callback) {
                callback.onUpdate();
            }
            return;
        }

        if (null != data) {
            String versionCode = data.getVersionCode();
            // This is a string comparison, so "00" or " 0" do not match. With "0" the callback
            // receives onLater and then onCancel below as well.
            if ("0".equals(versionCode) && null != callback) {
                callback.onLater();
            }
            // Called for every non-null payload, whatever the version code is.
            if (null != callback) {
                callback.onCancel();
            }
            // The description is stored before the URL check, so updateDesc is set even when
            // message 3 is not posted.
            versionUpdate.updateDesc = data.getDesc();
            versionUpdate.downloadUrl = data.getDownLoadUrl();
            // A null or empty URL returns only after both fields have been overwritten, so
            // downloadUrl may be left null.
            if (versionUpdate.downloadUrl == null || versionUpdate.downloadUrl.isEmpty()) {
                return;
            }
            versionUpdate.handler.sendEmptyMessage(3);
        }
    }

}
