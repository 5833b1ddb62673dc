/*
 * Listeners get a user-info command code together with its full intent.
 */
package cn.seldatra.android.opensdk.lib.broadcast

import android.content.Intent

interface OnUpdateUserInfoCallback {
    fun onReceiveUpdateUserInfoCommond(command : Int, intent: Intent)
}
