/*
 * Receives a child track info reply already parsed into a list by the Gson handler. On success it
 * stores the list in DataManager, passes it with the package name to TimeAndNetworkUtils, and sets
 * the activity result. A business error is only logged.
 */
package cn.ixneto.appring.ui.activity.component.left;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.GsonResponseHandler;
import cn.ixneto.appring.guardian.TimeAndNetworkUtils;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.data.bean.ChildTrackInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ChildTrackInfoResponseListener extends GsonResponseHandler<ChildTrackInfo> {
    final BabyDetailActivity activity;

    ChildTrackInfoResponseListener(BabyDetailActivity activity,Class<ChildTrackInfo> dataType){
        super(dataType);
        this.activity = activity;
    }

    @Override
    protected void onResult(BusinessError error, JSONObject response, JSONArray result,ChildTrackInfo item,List<ChildTrackInfo> list) {
        if (error != null) {
            Logger.error(BabyDetailActivity.TAG, "business error:" + error.getMessage());
        } else {
            Logger.info(BabyDetailActivity.TAG, "congulations! child track info has been fetched!");

            DataManager.getInstance().setChildTrackInfos(list);
            TimeAndNetworkUtils.updateCurrentChild(activity.getPackageName(), list);
            // Set only after the list is stored, so a caller using startActivityForResult sees 101
            // only once the new child info is in DataManager.
            activity.setResult(101);
        }
    }
}
