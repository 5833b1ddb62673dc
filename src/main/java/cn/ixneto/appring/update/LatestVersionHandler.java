/*
 * Handles the parsed reply to the latest-version request. A business error is shown as its own
 * message in a toast, and a missing payload shows the version_latest_info toast. Otherwise the
 * description is copied into the shared VersionUpdate. A non-blank description leads to message 4
 * being sent to its handler, while a blank one falls back to the same version_latest_info toast.
 */
package cn.ixneto.appring.update;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.k2.utils.ChinaPhoneUtils;
import cn.ixneto.appring.update.VersionUpdate.VersionInfoBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LatestVersionHandler extends TypedResponseListener<VersionInfoBean> {
    final VersionUpdate versionUpdate;

    LatestVersionHandler(VersionUpdate versionUpdate,
                         Class<VersionInfoBean> clazz) {
        super(clazz);
        this.versionUpdate = versionUpdate;
    }

    @Override
    protected void onParsed(BusinessError businessError, JSONObject jobj, JSONArray jary,
                              VersionInfoBean data, List<VersionInfoBean> dataList) {
        Logger.log(VersionUpdate.TAG, "onResponse");

        if (businessError != null) {
            ToastUtils2.showLongToast(businessError.getMessage());
            return;
        }

        // A null payload with no business error is treated the same as a blank description, and
        // watchDesc keeps its earlier value.
        if (data == null) {
            ToastUtils2.showLongToastRes(R.string.version_latest_info);
            return;
        }

        // watchDesc is overwritten even with a blank value, before the branch decides
        // what to show.
        versionUpdate.watchDesc = data.getDesc();
        if (!ChinaPhoneUtils.isBlank(versionUpdate.watchDesc)) {
            // The message carries no payload, and the description travels only through
            // versionUpdate.watchDesc, so the assignment above has to come before this send.
            versionUpdate.handler.sendEmptyMessage(4);
        } else {
            ToastUtils2.showLongToastRes(R.string.version_latest_info);
        }
    }

}
