/*
 * Handles the typed reply to a call-log page request. It first closes the loading dialog and
 * clears the list's loading flag. An error reply or an empty page ends paging. A non-empty page is
 * appended to recordList and the adapter is refreshed with the whole list. The page length then
 * decides whether paging ends or the footer is shown.
 */
package cn.ixneto.appring.ui.activity.component.history;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.CallRecordBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CallRecordRequest extends TypedJsonHandler<CallRecordBean> {
    final CallRecordActivity activity;

    CallRecordRequest(CallRecordActivity activity, Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response,
                              JSONArray jsonArray, CallRecordBean bean, List<CallRecordBean> beanList) {
        Logger.d(CallRecordActivity.TAG, "response=" + response + ",array=" + jsonArray);

        activity.dismissProgress();
        activity.listView.setIsLoading(false);

        // An error reply ends paging and shows the server's message.
        if (error != null) {
            activity.hideFooter();
            activity.hasMore = false;
            Logger.d(CallRecordActivity.TAG, "do not has more");
            ToastUtils2.showLongToast(error.getMessage());
            return;
        }

        // A null or empty list counts as the end of the log.
        if (beanList == null || beanList.size() < 1) {
            activity.hideFooter();
            activity.hasMore = false;
            return;
        }

        Logger.d(CallRecordActivity.TAG, "beanList is not null");

        for (CallRecordBean record : beanList) {
            activity.recordList.add(record);
        }
        activity.adapter.setData(activity.recordList);

        // a page shorter than the page size (20) is the last one
        if (beanList.size() < 20) {
            activity.hideFooter();
            activity.hasMore = false;
        } else if (!activity.footerAdded){
            activity.showFooter();
            activity.footerAdded = true;
        }
    }
}
