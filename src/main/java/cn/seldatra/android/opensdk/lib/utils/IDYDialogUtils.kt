package cn.seldatra.android.opensdk.lib.utils

import android.app.Dialog
import android.content.Context
import cn.seldatra.android.opensdk.lib.view.MyLoadingDialog

object IDYDialogUtils {

    /**
     * 显示并返回一个不可取消的加载对话框
     */
    fun createLoadingDialog(context: Context, msg: String): Dialog {
        val dialog = MyLoadingDialog(context)
        dialog.setMessage(msg)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return dialog
    }

    fun closeDialog(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
