/*
 * Runnable that refreshes the activity's unread voice message count each time it runs.
 */
package cn.ixneto.appring.ui.activity.main

internal class RefreshTrackingTask(val activity: DispatchActivity) : Runnable {
    override fun run() {
        activity.setUnreadVoiceNum()
    }
}
