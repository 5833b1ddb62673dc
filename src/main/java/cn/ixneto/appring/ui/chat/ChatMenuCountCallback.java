/*
 * Handles the ChatCountBean list response for the chat menu activity. It logs the raw array,
 * dismisses the progress dialog, and on every path hands setChatAdapter a value: null after a
 * business error, which also shows a short toast, and otherwise the received list, whether it is
 * null, empty or filled.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.entity.ChatCountBean;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ChatMenuCountCallback extends TypedJsonHandler<ChatCountBean> {

    final ChatMenuActivity activity;

    ChatMenuCountCallback(ChatMenuActivity activity, Class cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject jsonResponse, JSONArray jsonArrayResponse,
                                 ChatCountBean bean, List<ChatCountBean> beanList) {
        Logger.log(ChatMenuActivity.TAG, "array:" + jsonArrayResponse);
        activity.dismissProgressDialog();
        if (error != null) {
            activity.setChatAdapter(null);
            ToastUtils2.showShortToast(error.getMessage());
            return;
        }
        // A null list is passed to the adapter as it is, the same as the error case, and is also
        // logged.
        if (beanList == null) {
            activity.setChatAdapter(beanList);
            Logger.log(ChatMenuActivity.TAG, "beanList is null");
            return;
        }
        // Empty and filled lists reach setChatAdapter the same way; the branches differ only in
        // the size log.
        if (beanList.size() <= 0) {
            activity.setChatAdapter(beanList);
            return;
        }
        activity.setChatAdapter(beanList);
        Logger.log(ChatMenuActivity.TAG, "beanList.size()=" + beanList.size());
    }

}
