/*
 * Processes the JSON reply to an add-family call: the progress indicator is closed, a business
 * error is shown as a toast, and success shows add_family_success and sets result code 1. When
 * mOutputImageUri is null the activity finishes right away. Otherwise the new id from the Data
 * field goes into familyNumId and handleUploadResult takes over.
 */
package cn.ixneto.appring.friends.ui.watchContacts;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BaseJsonHandler;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddFamilyResponseListener extends BaseJsonHandler {
    final AddFamilyActivity activity;

    AddFamilyResponseListener(AddFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject responseObj, JSONArray array) {
        Logger.debug(AddFamilyActivity.TAG, "response:" + responseObj);

        activity.dismissProgress();
        if(error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToastRes(R.string.add_family_success);
            activity.setResult(1);

            // A non-null image URI keeps the activity open here, because finish is not called on
            // that path.
            if(activity.mOutputImageUri == null) {
                activity.finish();
            } else {
                try {
                    activity.familyNumId = responseObj.getString("Data");
                    Logger.debug(AddFamilyActivity.TAG, "mBackGuardianId:" + activity.familyNumId);
                    activity.handleUploadResult();
                } catch (JSONException e) {
                    activity.dismissProgress();
                    e.printStackTrace();
                }
            }
        }
    }
}
