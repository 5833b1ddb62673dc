/*
 * Handles the parsed reply of a voice message fetch for FamilyTalkActivity. On a business error it
 * shows the message as a toast. On success it resets the activity's retry count and zeroes the
 * child's stored unread voice count. When messages arrived, it marks them read, appends them to
 * the chat, and saves the last one's time tick on the activity and in preferences, keyed by child
 * and user.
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

class ChatVoiceListCallback extends TypedJsonHandler<ChatBean>
{

	/**
	 * Its retryCount, childId and lastHoldTime fields are read and written directly by this
	 * callback.
	 */
	final FamilyTalkActivity activity;

	ChatVoiceListCallback(FamilyTalkActivity familyTalkActivity,
			Class cls) {
		super(cls);
		this.activity = familyTalkActivity;
	}

	@Override
    protected void onTypedResult(BusinessError error, JSONObject response,
            JSONArray array, ChatBean list, List<ChatBean> beanList)
    {
        Logger.log(FamilyTalkActivity.TAG, "array:" + array);
        if (null != error) // 失敗
        {
            ToastUtils2.showShortToast(error.getMessage());

        }
        else
        {
            // A null list returns before the retry count and unread count are reset.
            if(beanList == null)
            {
                Logger.log(FamilyTalkActivity.TAG,"beanList is null");
                return;
            }
            
            activity.retryCount = 1 ;
            // The key is childId followed by "Voice_Num_Key", so child 42 uses "42Voice_Num_Key".
            PreferenceUtils.putInt2("sp_jpush_name", String.format("%d%s", activity.childId, "Voice_Num_Key"), 0) ;
            
            // An empty list still resets the counts above but leaves lastHoldTime as it was.
            if(beanList.size() > 0) //获取拉取的最新一条消息的产生时间
            {
                Logger.log(FamilyTalkActivity.TAG, "beanList.size()="+beanList.size());
                activity.markMessagesRead(beanList);
                activity.appendChatBeans(beanList);
                final ChatBean lastMsg = beanList.get(beanList.size() - 1);
                activity.lastHoldTime = lastMsg.getTimeTick();
                // The key joins the prefix, childId and userId with no separator, so child 4 with
                // user 25 ends in "_425".
                PreferenceUtils.putLong2("FamilyTalkActivity",
                            String.format("%s%d%d","CHAT_CHILD_LAST_VOICE_TIME_",activity.childId,DataManager.getInstance().getLoginResponse().getUserId()), activity.lastHoldTime) ;
            }

        }
    }
}
