/*
 * Applies the reply for the magic school week view the same way the day listener does, except that
 * it logs the response object rather than the array. After the progress dialog closes, a parsed
 * bean refreshes the UI and a business error shows a short toast.
 */
package cn.ixneto.appring.k2.ui.magicSchool;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.k2.entity.MagicClassBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MagicWeekResponseListener extends TypedResponseListener<MagicClassBean> {
    final MagicSchoolWeekActivity activity;

    MagicWeekResponseListener(MagicSchoolWeekActivity activity, Class type) {
        super(type);
        this.activity = activity;
    }

    @Override
    protected void onParsed(BusinessError error, JSONObject response, JSONArray array, MagicClassBean responseBean, List<MagicClassBean> beanList) {
        Logger.log(this.activity.getTAG(), "response:" + response);
        // The progress dialog is dismissed on every reply, success or business error, before the
        // error is checked.
        this.activity.dismissProgress();
        if (error == null) {
            MagicClassBean magicClassBean = responseBean;
            // A successful reply with no bean is only logged, so the week view stays unchanged and
            // no toast is shown.
            if (magicClassBean == null) {
                Logger.log(this.activity.getTAG(), "responseBean is null");
                return;
            } else {
                this.activity.refreshUI(magicClassBean);
                return;
            }
        }
        // Reached only for a business error, because both success branches return first.
        ToastUtils2.showShortToast(error.getMessage());
    }
}
