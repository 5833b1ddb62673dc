/*
 * Scrolls the message center's RecyclerView to the last entry of mList, at index size minus one.
 */
package cn.ixneto.appring.k2.ui.notificationCenter

class ScrollToBottomRunnable(activity: MessegeCenterActivity) : Runnable {
    private val activity:MessegeCenterActivity

    init {
        this.activity=activity
    }

    override fun run() {
        activity.mMesseges?.layoutManager?.scrollToPosition(activity.mList!!.size-1)

    }
}
