package cn.seldatra.android.opensdk.lib.view

import android.app.ProgressDialog
import android.content.Context

/**
 * 加载中对话框
 */
class MyLoadingDialog(context: Context) : ProgressDialog(context)
