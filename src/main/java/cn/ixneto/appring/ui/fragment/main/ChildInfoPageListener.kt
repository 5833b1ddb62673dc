package cn.ixneto.appring.ui.fragment.main

import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.ui.fragment.avatar.ChildInfoPageFragment

/**
 * Routes child info page actions to the fragment. Only onRebind uses selectIndex.
 */
internal class ChildInfoPageListener(private val fragment: LocationFragment) :
    ChildInfoPageFragment.ChildInfoActionListener {
    override fun onCall(selectIndex: Int) {
        fragment.callBaby()
    }

    override fun onMsg(selectIndex: Int) {
        val currentInfo = DataManager.getInstance().currentChildInfo
        // roleType 1 shows the button as "monitor" and asks the watch to call back. Any other role
        // opens chat.
        if (currentInfo.roleType == 1) {
            fragment.sendSmsToWatch()
        } else {
            fragment.jumpToChat()
        }
    }

    override fun onRebind(selectIndex: Int) {
        fragment.bindWatch(selectIndex)
    }

    override fun onNavigate(selectIndex: Int) {
        fragment.showMap()
    }

}
