package cn.seldatra.android.opensdk.lib

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * fragment基础类
 */
abstract class BaseFragment : Fragment() {

    private var rootView: View? = null

    abstract val layoutId: Int

    /***
     * 获取数据
     */
    abstract fun getData()

    /***
     * 控件初始化
     */
    abstract fun initPage(view: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(layoutId, container, false)
        getData()
        initPage(view)
        return view
    }

    fun getRootView(): View? {
        return rootView
    }

    fun setRootView(view: View?) {
        rootView = view
    }
}
