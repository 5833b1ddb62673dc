/*
 * Reports the outcome of pushing a book. The class builds on TypedJsonHandler with AudioInfoBean
 * as the result type. onTypedResult shows the business error message when there is one and the
 * push success text otherwise. In both cases it closes the loading dialog that onBookClick opened.
 */
package cn.ixneto.appring.ui.activity.component.learn;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.AudioInfoBean;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PushResponseListener extends TypedJsonHandler<AudioInfoBean> {

    final LearnListActivity activity;
    PushResponseListener(LearnListActivity activity, Class<AudioInfoBean> responseClazz) {
        super(responseClazz);
        this.activity = activity;
    }
    @Override
    protected void onTypedResult(BusinessError error, JSONObject rawJsonResult, JSONArray rawJsonArrayResult, AudioInfoBean singleResult, List<AudioInfoBean> multiResult) {
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            ToastUtils2.showShortToast(activity.getString(R.string.tip_Push_Success));
        }
        activity.dismissProgress();
    }
}
