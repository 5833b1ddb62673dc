/*
 * Runnable that sets the activity's socket status view to the socket_disconnect text, and does
 * nothing if that view is null.
 */
package cn.ixneto.appring.ui.activity.main

import cn.ixneto.appring.R

internal class ShowDisconnectStatusTask(val activity:DispatchActivity):Runnable{
    override fun run() {
        val connectStatus = activity.socketStatusView
        if (connectStatus != null)
            connectStatus.text = activity.getString(R.string.socket_disconnect)
    }
}
