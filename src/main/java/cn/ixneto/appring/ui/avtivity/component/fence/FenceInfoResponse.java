/*
 * Receives the parsed fence info for the home preview screen and closes the loading dialog first.
 * A business error is shown as a short toast with the server's message. Otherwise the parsed bean
 * is stored on the activity and its fence location is written to the home-location label.
 */
package cn.ixneto.appring.ui.avtivity.component.fence;

import android.text.TextUtils;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.SchoolInfoBean;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FenceInfoResponse extends TypedResponseListener<SchoolInfoBean> {

    final HomePreviewActivity activity;

    FenceInfoResponse(HomePreviewActivity activity, Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onParsed(BusinessError error, JSONObject businessObj, JSONArray jsonArray, SchoolInfoBean schoolInfo, List<SchoolInfoBean> result) {
        activity.dismissLoadingDialog();
        if (error != null) {
            ToastUtils.showShortToast(error.getMessage());
        } else {
            activity.schoolInfo = schoolInfo;
            // A null bean and an empty location both fall back to the not-set placeholder, so on
            // success the label is always overwritten.
            if (activity.schoolInfo == null || TextUtils.isEmpty(activity.schoolInfo.getFenceLocation())) {
                activity.homeLocationTextView.setText(R.string.home_not_set);
            } else {
                activity.homeLocationTextView.setText(activity.schoolInfo.getFenceLocation());
            }
        }
    }

}
