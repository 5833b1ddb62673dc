/*
 * Handles the typed reply listing chat messages for the current child. On success it resets the
 * activity's message count and a stored per-child counter; for a non-empty list it then marks and
 * adds the messages and records the last message's id and time, both on the activity and in
 * preferences keyed by child id. Errors are toasted and a null list is logged and ignored.
 */
package cn.ixneto.appring.ui.activity.component.chat;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.common.log.Logger;
import cn.ixneto.appring.component.network.BusinessError;
import cn.ixneto.appring.component.network.TypedJsonHandler;
import cn.ixneto.appring.data.bean.chat.ChatBean;
import cn.ixneto.appring.utils.PreferenceUtils;
import cn.ixneto.appring.utils.ToastUtils2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ChatListCallback extends TypedJsonHandler<ChatBean> {
    final ChatActivity activity;

    ChatListCallback(ChatActivity activity, Class cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    protected void onTypedResult(BusinessError error, JSONObject response, JSONArray responseArray, ChatBean responseBean, List<ChatBean> beanList) {
        Logger.log(ChatActivity.TAG, "array:" + responseArray);
        if (error != null) {
            ToastUtils2.showShortToast(error.getMessage());
            return;
        }
        if (beanList == null) {
            Logger.log(ChatActivity.TAG, "beanList is null");
            return;
        }
        // These resets happen for any non-null list, empty ones included.
        activity.messageCount = 1;
        // Writes 0 under a key made of the child id followed by Voice_Num_Key, so child 42 gives
        // 42Voice_Num_Key; sp_jpush_name is passed as the first argument.
        PreferenceUtils.put("sp_jpush_name", String.format("%d%s", new Object[]{Integer.valueOf(DataManager.getInstance().getCurrentChildInfo().getChildId()),"Voice_Num_Key"}), 0);
        if (beanList.size() > 0) {
            Logger.log(ChatActivity.TAG, "beanList.size()=" + beanList.size());
            // markMessagesPending runs on the list before addMessages receives it.
            this.activity.markMessagesPending(beanList);
            this.activity.addMessages(beanList);
            // Only the final element's time and id are kept, so the list order decides what is
            // recorded.
            ChatBean bean = beanList.get(beanList.size() - 1);
            this.activity.lastVoiceTime = bean.getTimeTick();
            this.activity.lastVoiceId = bean.getId();
            int childId = DataManager.getInstance().getCurrentChildInfo().getChildId();
            // Keys append the child id, e.g. child 42 gives CHAT_CHILD_LAST_VOICE_ID_42 and
            // CHAT_CHILD_LAST_VOICE_TIME_42, keeping one pair per child.
            String key1 = String.format("%s%d", new Object[]{"CHAT_CHILD_LAST_VOICE_ID_", Integer.valueOf(childId)});
            String key2 = String.format("%s%d", new Object[]{"CHAT_CHILD_LAST_VOICE_TIME_", Integer.valueOf(childId)});
            PreferenceUtils.put("ChatActivity", key1, Long.valueOf(this.activity.lastVoiceId));
            PreferenceUtils.put("ChatActivity", key2, Long.valueOf(this.activity.lastVoiceTime));
        }
    }
}
