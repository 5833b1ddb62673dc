package cn.ixneto.appring.ui.activity.login;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.GsonResponseHandler;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.activity.component.right.ScanQRCodeActivity;
import cn.ixneto.appring.ui.activity.main.DispatchActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SignupChildListListener extends GsonResponseHandler<ChildTrackInfo> {
    final SignupActivity activity;

    SignupChildListListener(SignupActivity activity, Class<ChildTrackInfo> childTrackInfo) {
        super(childTrackInfo);
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError businessError, JSONObject rawResponse, JSONArray rawArray, ChildTrackInfo bean, List<ChildTrackInfo> beanList) {
        Logger.log(SignupActivity.TAG, "onResponse");
        activity.dismissProgress();
        if (businessError != null) {
            ToastUtils2.showLongToast(businessError.getMessage());
        } else {
            if (beanList == null) {
                Logger.log(SignupActivity.TAG, "beanList is null");
            } else {
                Logger.log(SignupActivity.TAG, "beanList.size()=" + beanList.size());
            }
            if (beanList == null || beanList.size() == 0) {
                ToastUtils2.showLongToastRes(R.string.no_device_tip);
                // 跳转到扫描界面，让用户可以添加关联的设备
                Intent intent = new Intent(activity, ScanQRCodeActivity.class);
                activity.startActivityForResult(intent, 1);
                return;
            }
            // 跳转到DispatchActivity
            activity.startActivity(new Intent(activity, DispatchActivity.class));
            activity.setResult(LoginActivity.RESULT_EXIT_CODE);
            activity.finish();
        }
    }
}
