/*
 * Handles the reply to the child-track request on the main screen. A reply is accepted only while
 * the activity's canRefresh flag is set, and accepting it clears the flag; a reply arriving while
 * the flag is clear logs the user out instead. A business error logs out and toasts; an empty list
 * sends the user to the QR scan screen; a non-empty list is stored in DataManager, handed to the
 * guardian utilities and the map, and drives the current-child panel and the locate-all button.
 */
package cn.ixneto.appring.ui.activity.main;

import android.content.Intent;
import android.view.View;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.guardian.TimeAndNetworkUtils;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.GsonResponseHandler;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.activity.component.right.ScanQRCodeActivity;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TrackInfoCallback extends GsonResponseHandler<ChildTrackInfo> {

    final MainActivity activity;

    TrackInfoCallback(MainActivity activity, Class<ChildTrackInfo> cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray array, ChildTrackInfo bean, List<ChildTrackInfo> beanList) {
        Logger.log(MainActivity.TAG, "onResponse");
        // The check comes before the progress dialog is dismissed, so this branch leaves the
        // dialog to logoutToLogin.
        if (!activity.canRefresh) {
            activity.logoutToLogin();
            return;
        }
        // Cleared before anything else, so a second reply for the same request falls into the
        // logout branch above.
        activity.canRefresh = false;
        activity.dismissProgressDialog();

        // 请求返回结果
        if (error != null) {
            // Any business error logs out first and then shows the server's message as a toast.
            activity.logoutToLogin();
            ToastUtils2.showLongToast(error.getMessage());
        } else {
            if (beanList == null) {
                Logger.log(MainActivity.TAG, "beanList is null");
            } else {
                Logger.log(MainActivity.TAG, "beanList.size()=" + beanList.size());
            }
            // 如果没有直接跳转到扫描孩子二维码界面
            if (beanList == null || beanList.size() == 0) {
                ToastUtils2.showLongToastRes(R.string.no_device_tip);
                Intent intent = new Intent(activity, ScanQRCodeActivity.class);
                intent.putExtra("ExtraNoDeviceFlag", true);
                // The main screen is finished and the scan screen opened with ExtraNoDeviceFlag
                // set to true.
                activity.finish();
                activity.startActivity(intent);
                return;
            }
            Logger.log(MainActivity.TAG, "userId:" + DataManager.getInstance().getLoginResponse().getUserId());
            Logger.log(MainActivity.TAG, "System.currentTimeMillis():" + System.currentTimeMillis());
            // Index 0 exists here because the null and empty cases returned above.
            Logger.log(MainActivity.TAG, "beanList.get(0):" + beanList.get(0));


            // 设置当前孩子
            DataManager.getInstance().setChildTrackInfos(beanList);
            // The guardian utilities get the same list along with the package name.
            TimeAndNetworkUtils.updateCurrentChild(activity.getPackageName(), beanList);
            // 初始化地图界面
            activity.mapContainerView.setChildTrackInfos(beanList);

            activity.updateChildInfo(DataManager.getInstance().getCurrentChildInfo());

            // Exactly one child hides the locate-all button, keeping its layout space; two or more
            // show it.
            activity.locateAllImageView.setVisibility(beanList.size() <= 1 ? View.INVISIBLE : View.VISIBLE);

            activity.refreshVoiceBadge();
        }
    }

}
