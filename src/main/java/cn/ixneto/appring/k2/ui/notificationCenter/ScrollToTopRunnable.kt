/*
 * Scrolls the message center's RecyclerView to one row before scrollPos, or to scrollPos itself
 * when it is zero or less; for example, 5 gives 4 and 0 gives 0.
 */
package cn.ixneto.appring.k2.ui.notificationCenter

class ScrollToTopRunnable(activity: MessegeCenterActivity) : Runnable {
    private val activity:MessegeCenterActivity

    init {
        this.activity=activity
    }

    override fun run() {
        activity.mMesseges?.layoutManager?.scrollToPosition(if(activity.scrollPos>0) activity.scrollPos-1 else activity.scrollPos)

    }

}
