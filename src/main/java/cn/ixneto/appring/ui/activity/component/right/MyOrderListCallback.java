/*
 * Receives one page of orders, appends it to the activity's list, and refreshes the adapter. It
 * keeps requesting the next page for as long as pages come back full.
 */
package cn.ixneto.appring.ui.activity.component.right;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.OrderBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MyOrderListCallback extends TypedJsonHandler<OrderBean> {
    final MyOrderActivity activity;

    MyOrderListCallback(MyOrderActivity activity, Class cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject jsonFirst, JSONArray jsonOthers, OrderBean orderBean, List<OrderBean> list) {
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else if (list != null) {
            this.activity.orderList.addAll(list);
            this.activity.orderAdapter.notifyDataSetChanged();
            // A page of 20 or more means more rows may follow. For example, 20 rows arriving on an
            // empty list set startOffset to 20 and fetch again; a later page of 7 ends the chain.
            if (list.size() >= 20) {
                this.activity.startOffset = this.activity.orderList.size();
                this.activity.getData();
            }
        }
        // This runs on every outcome, including right after the next page has been requested.
        this.activity.dismissProgress();
    }
}
