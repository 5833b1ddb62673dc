/*
 * Handles the parsed reply to the tell-watch request using only toasts. A business error shows its
 * message, and a non-null payload shows the tell_watch_already toast. VersionUpdate and its
 * handler are never touched here.
 */
package cn.ixneto.appring.update;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.update.VersionUpdate.VersionInfoBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TellWatchHandler extends TypedResponseListener<VersionInfoBean> {
    final VersionUpdate versionUpdate;

    TellWatchHandler(VersionUpdate versionUpdate,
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

        // With no business error and a null payload, the method ends silently and shows no toast
        // at all.
        if (null != data) {
            ToastUtils2.showLongToastRes(R.string.tell_watch_already);
        }

    }

}
