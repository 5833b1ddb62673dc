/*
 * Fills the add-or-alter fence screen from a parsed network response holding one
 * DotsFenceInfoBean. The bean is stored in the activity's fenceInfo field, and its name, type and
 * location are copied into the activity's views.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import android.text.TextUtils;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.DotsFenceInfoBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class DotsFenceResponseHandler extends TypedResponseListener<DotsFenceInfoBean> {
    final AddOrAlterFenceActivity activity;

    DotsFenceResponseHandler(AddOrAlterFenceActivity activity, Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onParsed(BusinessError businessError, JSONObject response,
            JSONArray entries, DotsFenceInfoBean entry,
            List<DotsFenceInfoBean> entryList) {
        // Runs before the checks below, so the loading dialog closes even when the response has an
        // error or no entry.
        activity.dismissLoadingDialog();
        // On failure the form and fenceInfo keep their previous values.
        if (businessError != null || entry == null) {
            return;
        }
        activity.fenceInfo = entry;
        if (!TextUtils.isEmpty(activity.fenceInfo.getFenceName())) {
            activity.fenceNameEt.setText(activity.fenceInfo.getFenceName());
            // Moves the cursor to the end of the name. A 5-character name puts the cursor at index
            // 5.
            activity.fenceNameEt.setSelection(activity.fenceInfo.getFenceName().length());
        }
        activity.selectFenceType(activity.fenceInfo.getFenceType());
        activity.locationTv.setText(activity.fenceInfo.getFenceLocation());
        Logger.d(AddOrAlterFenceActivity.TAG, "mDotsFenceInfoBean.getFenceName:" + activity.fenceInfo.getFenceName()
                + ",mDotsFenceInfoBean.getLocation:" + activity.fenceInfo.getFenceLocation());
    }
}
