package cn.ixneto.appring.k2.ui.notificationCenter

import android.view.View

class MessegeCenterClearClickListener(activity: MessegeCenterActivity) : View.OnClickListener {
    private val activity:MessegeCenterActivity

    init {
        this.activity=activity
    }

    /**
     * Clearing is delegated to the activity, which owns the request.
     */
    override fun onClick(it: View?) {
        activity.clearMessegeList()

    }

}
