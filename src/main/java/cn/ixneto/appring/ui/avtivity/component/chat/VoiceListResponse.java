/*
 * Merges newly fetched voices into ChatActivity. A business error is shown as a toast, and a null
 * list is only logged. Any non-null list sets loadCount to 1 and resets this child's Voice_Num_Key
 * entry in sp_jpush_name to 0. A non-empty list is then flagged, stored and shown, and its last
 * entry becomes the new time/id cursor, saved per child.
 */
package cn.ixneto.appring.ui.avtivity.component.chat;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedResponseListener;
import cn.ixneto.appring.data.bean.chat.ChatBean;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class VoiceListResponse extends TypedResponseListener<ChatBean> {

    private final ChatActivity activity;

    VoiceListResponse(ChatActivity activity, Class clazz) {
        super(clazz);
        this.activity = activity;
    }

    @Override
    protected void onResponse(BusinessError businessError, JSONObject jsonObject, JSONArray jsonArray, ChatBean chatBean, List<ChatBean> beanList) {
        Logger.log(ChatActivity.TAG, "array:" + jsonArray);
        if (businessError != null) {
            ToastUtils.showShortToast(businessError.getMessage());
        } else {
            if (beanList == null) {
                Logger.log(ChatActivity.TAG, "beanList is null");
            } else {
                activity.loadCount = 1;
                int childId = DataManager.getInstance().getCurrentChildInfo().getChildId();

                // The key puts the id first, so childId 42 gives 42Voice_Num_Key; it is reset even
                // when the list is empty.
                PreferenceUtils.putInt2("sp_jpush_name", String.format("%d%s", childId, "Voice_Num_Key"), 0);

                if (beanList.size() > 0) {
                    Logger.log(ChatActivity.TAG, "beanList.size()=" + beanList.size());

                    // Flags must be set before appendVoices writes the beans to the store.
                    activity.normalizeVoiceFlags(beanList);

                    activity.appendVoices(beanList);

                    //将最后一个返回的语音标注为最后获取(last)的语音
                    ChatBean lastBean = beanList.get(beanList.size() - 1);
                    // The last element is taken as the newest, so the server's list order decides
                    // the cursor; loadLocalChats reads these same keys.
                    activity.lastVoiceTime = lastBean.getTimeTick();
                    activity.lastVoiceId = lastBean.getId();

                    //将此属性写入到SharePrefs中
                    int voiceChildId = DataManager.getInstance().getCurrentChildInfo().getChildId();
                    String lastVoiceIdKey = String.format("%s%d", "CHAT_CHILD_LAST_VOICE_ID_", voiceChildId);
                    String lastVoiceTimeKey = String.format("%s%d", "CHAT_CHILD_LAST_VOICE_TIME_", voiceChildId);

                    PreferenceUtils.putLong2("ChatActivity", lastVoiceIdKey, Long.valueOf(activity.lastVoiceId));
                    PreferenceUtils.putLong2("ChatActivity", lastVoiceTimeKey, Long.valueOf(activity.lastVoiceTime));
                }

            }
        }
    }
}
