/*
 * Base activity that inflates the subclass's layoutId, calls getData and then initPage with the
 * inflated root view, and switches the status bar to light mode. It also holds one loading dialog,
 * created in onCreate, which loadingDialog reconfigures and shows and loadingDialogDismiss hides,
 * so both need onCreate to have run first.
 */
package cn.seldatra.android.opensdk.lib

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View

import cn.seldatra.android.opensdk.lib.utils.StatusBarUtil
import cn.seldatra.android.opensdk.lib.utils.StringUtils
import cn.seldatra.android.opensdk.lib.view.MyLoadingDialog

import com.bumptech.glide.Glide

/**
 * activity基础类
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Set to this in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var activity: BaseActivity
        protected set
    private lateinit var progressDialog: MyLoadingDialog

    /***
     * 获取数据
     */
    abstract fun getData()

    /***
     * 控件初始化
     * @param view
     */
    abstract fun initPage(view: View)

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Glide.get(this).clearMemory()

        activity = this
        progressDialog = MyLoadingDialog(activity)
        val parent = layoutInflater.inflate(layoutId, null, false)

        setContentView(parent)

        // getData runs before initPage, so the views are not yet set up when it runs.
        getData()
        initPage(parent)

        //白底黑字状态栏
        StatusBarUtil.setLightMode(this@BaseActivity)
    }

    abstract val layoutId: Int

    fun loadingDialog() {
        // Empty strings skip both setters, so the dialog keeps its current title and message.
        loadingDialog("", "")
    }

    fun loadingDialog(title: String, content: String) {
        // Dismissing first means a repeated call re-shows the same dialog instead of stacking.
        if (progressDialog.isShowing && !isFinishing) {
            progressDialog.dismiss()
        }

        if (!TextUtils.isEmpty(title)) {
            progressDialog.setTitle(title)
        }

        if (!StringUtils.isEmpty(content)) {
            progressDialog.setMessage(content)
        }

        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)

        // Any exception from show is swallowed, so this method never throws here.
        try {
            progressDialog.show()
        } catch (e: Exception) {
        }
    }

    fun loadingDialogDismiss() {
        if (progressDialog.isShowing && !isFinishing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Empty by default, so subclasses override it only if they handle clicks.
     */
    override fun onClick(v: View) {}
}
