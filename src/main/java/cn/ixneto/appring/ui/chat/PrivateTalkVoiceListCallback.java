/*
 * Processes the list of fresh voice messages for a private chat. On success it resets the retry
 * count and the stored unread counter, then passes any messages to the activity to mark them read
 * and display them. It also saves the last message's time tick as lastHoldTime in both the
 * activity and preferences.
 */
package cn.ixneto.appring.ui.chat;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.k2.entity.ChatBean;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PrivateTalkVoiceListCallback extends TypedJsonHandler<ChatBean> {
    final PrivateTalkActivity activity;

    PrivateTalkVoiceListCallback(PrivateTalkActivity activity, Class<ChatBean> chatBeanClass) {
        super(chatBeanClass);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray array, ChatBean data, List<ChatBean> beanList) {
        Logger.log(PrivateTalkActivity.TAG, "array:" + array);
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
        } else {
            // A null list returns before the retry count or unread counter is reset.
            if (beanList == null) {
                Logger.log(PrivateTalkActivity.TAG, "beanList is null");
                return;
            }

            // Any non-null list, including an empty one, resets the retry count to 1.
            activity.retryCount = 1;

            // Clears the unread counter for this child. Example: childId 12 uses key
            // "12Voice_Num_Key" in the "sp_jpush_name" preferences.
            PreferenceUtils.putInt2(
                    "sp_jpush_name",
                    String.format("%d%s", activity.childId, "Voice_Num_Key"),
                    0);

            // An empty list stops here, leaving lastHoldTime unchanged.
            if (beanList.size() <= 0) {
                return;
            } else {
                Logger.log(PrivateTalkActivity.TAG, "beanList.size()=" + beanList.size());
            }

            activity.markMessagesRead(beanList);
            activity.appendChatBeans(beanList);
            // The last element's time tick is stored under the key "CHAT_CHILD_LAST_VOICE_TIME_"
            // followed by the child id and user id in the "PrivateTalkActivity" preferences.
            ChatBean lastBean = beanList.get(beanList.size() - 1);
            activity.lastHoldTime = lastBean.getTimeTick();
            PreferenceUtils.putLong2(
                    "PrivateTalkActivity",
                    String.format("%s%d%d", "CHAT_CHILD_LAST_VOICE_TIME_", activity.childId,
                            DataManager.getInstance().getLoginResponse().getUserId()),
                    activity.lastHoldTime);
        }
    }
}
