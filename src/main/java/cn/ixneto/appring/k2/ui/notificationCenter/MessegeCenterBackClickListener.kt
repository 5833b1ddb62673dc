package cn.ixneto.appring.k2.ui.notificationCenter

import android.view.View

class MessegeCenterBackClickListener(activity: MessegeCenterActivity) : View.OnClickListener {
    private val activity:MessegeCenterActivity

    init {
        this.activity=activity
    }

    /**
     * Back closes the message center activity.
     */
    override fun onClick(it: View?) {
        this.activity?.finish()
    }

}
