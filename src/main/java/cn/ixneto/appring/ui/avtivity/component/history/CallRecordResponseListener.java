/*
 * Handles one page of call-log results for CallRecordActivity. Every reply first closes the dialog
 * and clears the list's loading flag. A business error or an empty page ends paging with hasMore
 * false. A non-empty page is appended to the activity's records, and the whole list is handed back
 * to the adapter. A page shorter than 20 items is taken as the last one and removes the load-more
 * footer, while a full page adds the footer once, guarded by footerAdded.
 */
package cn.ixneto.appring.ui.avtivity.component.history;

import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.CallRecordBean;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class CallRecordResponseListener extends TypedResponseListener<CallRecordBean> {

    final CallRecordActivity activity;

    CallRecordResponseListener(CallRecordActivity activity, Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onSuccess(BusinessError error,
                             JSONObject errDetailField, JSONArray dataField,
                             CallRecordBean bean, List<CallRecordBean> beanList) {

        Logger.debug(CallRecordActivity.TAG, "response=" + errDetailField + ",array=" + dataField);

        activity.dismissLoadingDialog();
        activity.listView.setIsLoading(false);

        if (error != null) {
            activity.hasMore = false;
            Logger.debug(CallRecordActivity.TAG, "do not has more");

            ToastUtils.showLongToast(error.getMessage());
        } else if (beanList != null && beanList.size() >= 1) {
            Logger.debug(CallRecordActivity.TAG, "beanList is not null");
            for (CallRecordBean cb : beanList) {
                activity.records.add(cb);
            }
            activity.adapter.setData(activity.records);
            // For example, 20 items keeps paging, while 7 items removes the footer and sets
            // hasMore to false.
            if (beanList.size() < 20) {  //if size < 20 then do not show load more footer
                activity.removeLoadMoreFooter();
                activity.hasMore = false;
            } else if (!activity.footerAdded) {
                activity.addLoadMoreFooter();
                activity.footerAdded = true;
            }

        } else {
            activity.hasMore = false;
        }
    }
}
