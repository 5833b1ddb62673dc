package cn.ixneto.appring.ui.activity.main

import android.util.Log
import e.e.b.a_2
import io.reactivex.functions.Consumer

class PermissionResultLogger(val activity: DispatchActivity) : Consumer<a_2> {
    override fun accept(permission: a_2) {
        if (permission.b) {
            // 用户已经同意该权限
            Log.d(activity.getLogTag(), permission.a + "权限以获取")
        } else if (permission.c) {
            Log.d(activity.getLogTag(), permission.a + "用户拒绝了该权限，没有选中『不再询问』")
        } else {
            // Only logs the result; no branch asks again or changes state, so each outcome ends
            // here.
            Log.d(activity.getLogTag(), permission.a + " 用户拒绝了该权限，并且选中『不再询问』")
        }
    }
}
