/*
 * Handles the parsed reply to the update-description request. Without a business error, a
 * non-blank description is stored in the shared VersionUpdate and signalled to its handler as
 * message 4. The current time is then recorded under prefKey. A business error shows its message
 * and returns before the timestamp is written, so only a reply without a business error updates
 * the stored time.
 */
package cn.ixneto.appring.update;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.k2.utils.ChinaPhoneUtils;
import cn.ixneto.appring.update.VersionUpdate.VersionInfoBean;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class UpdateDescHandler extends TypedResponseListener<VersionInfoBean> {
    final VersionUpdate versionUpdate;
    final String prefKey;

    UpdateDescHandler(VersionUpdate versionUpdate,
                      Class<VersionInfoBean> clazz, String prefKey) {
        super(clazz);
        this.versionUpdate = versionUpdate;
        this.prefKey = prefKey;
    }

    @Override
    protected void onParsed(BusinessError businessError, JSONObject jobj, JSONArray jary,
                              VersionInfoBean data, List<VersionInfoBean> dataList) {
        Logger.log(VersionUpdate.TAG, "onResponse");
        if (businessError != null) {
            ToastUtils2.showLongToast(businessError.getMessage());
            return;
        }

        // A null payload skips the description step but still falls through to the timestamp write
        // below.
        if (data != null) {
            versionUpdate.watchDesc = data.getDesc();
            if (!ChinaPhoneUtils.isBlank(versionUpdate.watchDesc)) {
                versionUpdate.handler
                        .sendEmptyMessage(4);
            }
        }

        // Stores whole seconds in the preferences named after the package, so 12345678 ms becomes
        // 12345, whether or not a description arrived.
        PreferenceUtils.putLong2(versionUpdate.context.getPackageName(),
                prefKey, Long.valueOf(System.currentTimeMillis() / 1000));
    }

}
