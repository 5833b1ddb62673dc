package cn.ixneto.appring.ui.fragment.main

import cn.ixneto.appring.app.DataManager
import cn.ixneto.appring.ui.fragment.avatar.ChildInfoPageFragment

/**
 * Routes child info page actions to the fragment. Only onRebind uses selectIndex.
 */
internal class ChildInfoPageListener(private val fragment: LocationFragment) :
    ChildInfoPageFragment.ChildInfoActionListener {
    override fun onCall(selectIndex: Int) {
        fragment.clickJoinPoint()
    }

    override fun onMsg(selectIndex: Int) {
        val currentInfo = DataManager.getInstance().currentChildInfo
        // roleType 1 opens chat. Any other role shows the guide instead.
        if (currentInfo.roleType == 1) {
            fragment.jumpToChat()
        } else {
            fragment.initGuide()
        }
    }

    override fun onRebind(selectIndex: Int) {
        fragment.bindWatch(selectIndex)
    }

    override fun onNavigate(selectIndex: Int) {
        fragment.locateRealTime()
    }

}
