/*
 * Logs the result of each runtime permission request under the activity's tag, with separate
 * messages for granted, denied but still askable, and denied with never-ask-again selected.
 */
package cn.ixneto.appring.ui.activity.main

import android.util.Log
import com.tbruyelle.rxpermissions.Permission
import io.reactivex.functions.Consumer

class PermissionResultLogger(val activity: DispatchActivity) : Consumer<Permission> {
    override fun accept(permission: Permission) {
        if (permission.granted) {
            // 用户已经同意该权限
            Log.d(activity.TAG, permission.name + "权限以获取")
        } else if (permission.shouldShowRequestPermissionRationale) {
            Log.d(activity.TAG, permission.name + "用户拒绝了该权限，没有选中『不再询问』")
        } else {
            Log.d(activity.TAG, permission.name + " 用户拒绝了该权限，并且选中『不再询问』")
        }
    }
}
