/*
 * Receives the child track list fetched for MainActivity, parsed into ChildTrackInfo beans. A
 * reply is used only while fetchPending is set. Errors stop refreshing and show a toast. A missing
 * or empty list sends the user to ScanQRCodeActivity. Otherwise the list is stored, the current
 * child is selected and shown, and the UI refreshes.
 */
package cn.ixneto.appring.ui.avtivity.main;

import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedZipResponseListener;
import cn.ixneto.appring.component.ui.CommonUtils;
import cn.ixneto.appring.data.bean.ChildTrackInfo;
import cn.ixneto.appring.ui.avtivity.component.right.ScanQRCodeActivity;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ChildTrackInfoCallback extends TypedZipResponseListener<ChildTrackInfo> {
    final MainActivity activity;

    ChildTrackInfoCallback(MainActivity mainActivity, Class<ChildTrackInfo> cls) {
        super(cls);
        this.activity = mainActivity;
    }

    @Override
    protected void onParsed(BusinessError businessError, JSONObject response, JSONArray infoArray,
            ChildTrackInfo bean, List<ChildTrackInfo> beanList) {
        Logger.log(MainActivity.TAG, "onResponse");
        // fetchPending is cleared at once, so a reply is applied only once per pending fetch. A
        // reply that arrives with the flag unset falls through to stopRefreshing alone.
        if (this.activity.fetchPending) {
            this.activity.fetchPending = false;
            this.activity.dismissLoading();
            if (businessError != null) {
                this.activity.stopRefreshing();
                ToastUtils.showLongToast(businessError.getMessage());
                return;
            }
            if (beanList == null) {
                Logger.log(MainActivity.TAG, "beanList is null");
            } else {
                Logger.log(MainActivity.TAG, "beanList.size()=" + beanList.size());
            }
            // A null list and an empty list are handled the same way. The return keeps the code
            // below from calling get(0) on them.
            if (beanList == null || beanList.size() == 0) {
                ToastUtils.showLongToastRes(R.string.no_device_tip);
                Intent intent = new Intent(this.activity, ScanQRCodeActivity.class);
                intent.putExtra("ExtraNoDeviceFlag", true);
                // finish runs before startActivity. The intent carries ExtraNoDeviceFlag set to
                // true.
                this.activity.finish();
                this.activity.startActivity(intent);
                return;
            }
            Logger.log(MainActivity.TAG, "userId:" + DataManager.getInstance().getLoginResponse().getUserId());
            Logger.log(MainActivity.TAG, "System.currentTimeMillis():" + System.currentTimeMillis());
            Logger.log(MainActivity.TAG, "beanList.get(0):" + beanList.get(0));
            DataManager.getInstance().setChildTrackInfos(beanList);
            // The current child is selected from this list before DataManager's
            // getCurrentChildInfo is read for showCurrentChild below.
            CommonUtils.selectCurrentChild(this.activity.getPackageName(), beanList);
            this.activity.childSelector.setChildTrackInfos(beanList);
            this.activity.showCurrentChild(DataManager.getInstance().getCurrentChildInfo());
            // 4 is View.INVISIBLE and 0 is View.VISIBLE. With one child the switch is hidden but
            // keeps its space, and with two or more children it is shown.
            this.activity.childSwitchView.setVisibility(beanList.size() <= 1 ? 4 : 0);
            this.activity.refreshUi();
            return;
        }
        this.activity.stopRefreshing();
    }
}
