package cn.ixneto.appring.ui.fragment.main

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import cn.ixneto.appring.R
import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.chat.adapter.ChatListAdapter
import cn.ixneto.appring.component.network.VolleyManager
import cn.ixneto.appring.config.ApiConfig
import cn.ixneto.appring.data.bean.ChildTrackInfo
import cn.ixneto.appring.debug.WatchVersionUtils
import cn.ixneto.appring.k2.entity.ChatCountBean
import cn.ixneto.appring.k2.utils.StringUtils2
import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * 消息: one chat entry per child with its message count, as in ChatMenuActivity.
 */
class ChatMenuFragment : Fragment() {

    private var chatListView: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.activity_chat_menu, container, false)
        chatListView = rootView.findViewById(R.id.list_chat)
        refresh()
        return rootView
    }

    fun refresh() {
        if (!DataManager.checkLoginResponse()) {
            return
        }
        val jsonObject = JSONObject()
        try {
            jsonObject.put("userId", DataManager.getInstance().loginResponse.userId)
            jsonObject.put("SessionKey", DataManager.getInstance().loginResponse.sessionKey)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request = JsonObjectRequest(Request.Method.POST, ApiConfig.CHAT_BASE_URL + "/Service/AppChatService.asmx/GetChatCountList",
                jsonObject, ChatCountCallback(this), ErrorToastListener)
        VolleyManager.getInstance().addToRequestQueue(request)
    }

    internal fun setChatAdapter(chatCountList: List<ChatCountBean>?) {
        val context = activity ?: return
        val childTrackInfos = DataManager.getInstance().childTrackInfos
        val newList = ArrayList<ChildTrackInfo>()
        for (info in childTrackInfos) {
            if (StringUtils2.isEmpty(info.watchId)) continue
            val newInfo = ChildTrackInfo.copy(info)
            newInfo.nickName = getString(R.string.whos_family_chat, info.nickName)
            newInfo.isChatFlag = true
            newList.add(newInfo)
        }
        for (info in childTrackInfos) {
            if (StringUtils2.isEmpty(info.watchId)) continue
            if (WatchVersionUtils.isNotK1SWatch(context)) {
                newList.add(info)
            }
        }
        chatListView?.adapter = ChatListAdapter(context, newList, chatCountList)
    }

    private object Holder {
        val fragment = ChatMenuFragment()
    }

    companion object {
        val instance: ChatMenuFragment
            get() = Holder.fragment
    }
}
