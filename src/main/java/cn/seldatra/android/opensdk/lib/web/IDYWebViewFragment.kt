/*
 * Shows a web page inside a fragment with pull-to-refresh, and loads it only once, the first time
 * the fragment is visible after its view exists. getInstance stores the title, url and login flag
 * in the arguments. initPage reads them and binds the views. Then setUserVisibleHint, or onResume,
 * calls initData, which sets up the refresh layout and calls init. When login is needed, init
 * either fetches a guest token first or adds device and authorization query parameters right away;
 * otherwise the url loads unchanged. The spinner turns on for token fetches and refreshes, and
 * turns off on page finish, task error and destroy.
 */
package cn.seldatra.android.opensdk.lib.web

import android.annotation.SuppressLint
import android.graphics.PixelFormat
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.webkit.URLUtil
import cn.seldatra.android.opensdk.lib.BaseFragment
import cn.seldatra.android.opensdk.lib.IDYConfig
import cn.seldatra.android.opensdk.lib.SeldatraSdk
import cn.seldatra.android.opensdk.lib.R
import cn.seldatra.android.opensdk.lib.api.OnTaskCallback
import cn.seldatra.android.opensdk.lib.user.PostGuestTokenTask
import cn.seldatra.android.opensdk.lib.user.UserTokenBean
import com.google.gson.Gson
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLEncoder

class IDYWebViewFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, NestedScrollWebView.WebViewInterFace {

    private var mWebView: NestedScrollWebView? = null

    private var refreshLayout: SwipeRefreshLayout? = null

    private var title: String? = ""

    private var url: String? = ""

    /**
     * Set before initData runs, so the repeated visibility callbacks and onResume can't start a
     * second first-load.
     */
    private var loaded = false;

    private var needLogin = true;

    companion object {
        fun getInstance(title:String, url:String, login:Boolean): IDYWebViewFragment {
            val fragment = IDYWebViewFragment()
            val bundle = Bundle()
            bundle.putString("url", url)
            bundle.putString("title", title)
            bundle.putBoolean("login", login)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The task runs on the shared thread pool. On success the JSON string becomes a UserTokenBean,
     * and its token is stored before the url is built, so the new token can reach the parameters.
     * If the token is null, the spinner stops and no page loads.
     */
    private fun doGetGuestToken(path: String) {

        val getTask = PostGuestTokenTask(WeakReference(activity), object : OnTaskCallback {
            override fun onStart() {
                refreshLayout!!.isRefreshing = true
            }

            override fun onSuccess(successRet: Any?) {
                refreshLayout!!.isRefreshing = false
                val gson = Gson()
                val userTokenBean = gson.fromJson(successRet as String, UserTokenBean::class.java)
                val token = userTokenBean.getData()?.token
                if (token != null) {
                    SeldatraSdk.setIDYToken(token)
                    load(getEventPramsUrl(path))
                }
            }

            override fun onError(failureRet: Any?) {
                refreshLayout!!.isRefreshing = false
            }
        })
        getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun init(path: String) {
        // A blank user authorization sends the request through the guest-token fetch first.
        // Otherwise the page loads now and the user info fetch starts after it.
        if (needLogin) {
            if (IDYConfig.AUTHORIZATION_USER.isNullOrBlank()) {
                doGetGuestToken(path)
            } else {
                load(getEventPramsUrl(path))
                SeldatraSdk.doGetUserInfo()
            }
        } else {
            load(path)
        }
    }

    private fun initData() {
        refreshLayout!!.setOnRefreshListener(this)
        refreshLayout!!.setColorSchemeResources(R.color.color_main_yellow)
        init(url!!)
    }

    private fun load(path: String) {
        mWebView!!.loadUrl(path)
    }

    /**
     * 跟原url 进行拼接
     */
    protected fun getEventPramsUrl(url: String): String {
        // Null values are sent as empty strings. HashMap gives no fixed order, so the order of
        // these pairs in the url can vary.
        val userAgentParmes = HashMap<String, String?>()
        userAgentParmes["caller"] = IDYConfig.PRD_CALLER
        userAgentParmes["prdver"] = IDYConfig.PRD_VERSION
        userAgentParmes["deviceId"] = IDYConfig.DEVICE_ID
        userAgentParmes["model"] = Build.MODEL
        userAgentParmes["authorization"] = IDYConfig.AUTHORIZATION
        userAgentParmes["appId"] = IDYConfig.SELDATRA_APP_ID

        val urlSB: StringBuffer
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            urlSB = StringBuffer("http://$url")
        } else {
            urlSB = StringBuffer(url)
        }

        if (!url.contains("?")) {
            urlSB.append("?")
        } else {
            if (!url.endsWith("&")){
                urlSB.append("&")
            }
        }

        try {
            for (entry in userAgentParmes.entries) {
                var value = entry.value
                if (value == null) {
                    value = ""
                }
                // An empty placeholder already in the url is filled in place rather than added
                // twice, e.g. "?caller=&" becomes "?caller=<encoded value>&".
                val index = urlSB.indexOf(entry.key + "=&")
                if (index != -1) {
                    urlSB.insert(index + entry.key.length + 1, URLEncoder.encode(value, "UTF-8"))
                } else {
                    urlSB.append(entry.key).append("=")
                        .append(URLEncoder.encode(value, "UTF-8"))
                        .append("&")
                }
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // Removes the last character, normally the trailing '&', e.g. "...&appId=7&" ends as
        // "...&appId=7".
        urlSB.deleteCharAt(urlSB.length - 1)
        return urlSB.toString()
    }

    /**
     * When there are no arguments, the defaults above stay. A missing "login" key reads as false,
     * so the page loads without token parameters.
     */
    fun getIntentParms() {
        if (arguments != null){
            title = arguments!!.getString("title")
            url = arguments!!.getString("url")
            needLogin = arguments!!.getBoolean("login")
        }
    }

    override val layoutId: Int
        get() = R.layout.idy_fragment_webview_layout

    /**
     * Fills the view fields that the later !! accesses rely on, so it must run before initData.
     */
    override fun initPage(rootView: View) {
        getIntentParms()
        setRootView(rootView)
        mWebView = rootView.findViewById<View>(R.id.stroy_main_web) as NestedScrollWebView
        refreshLayout = rootView.findViewById<View>(R.id.refresh) as SwipeRefreshLayout
        activity!!.window.setFormat(PixelFormat.TRANSLUCENT)
        mWebView!!.setWebViewInterFace(this)
    }

    override fun getData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        stopRefresh()
    }

    /**
     * Loads the page only once, the first time the fragment becomes visible.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint that arrives before the root view exists is ignored. onResume retries the load
        // later.
        if (getRootView() != null && isVisibleToUser && !loaded) {
            loaded = true;

            initData();
        }
    }

    fun stopRefresh() {
        refreshLayout!!.isRefreshing = false
    }

    override fun onPageFinished() {
        stopRefresh()
    }

    /**
     * Reloads the WebView's current url as it is, so parameters added on the first load are kept
     * and not rebuilt. onPageFinished clears the spinner.
     */
    override fun onRefresh() {
        refreshLayout!!.isRefreshing = true
        if (mWebView != null){
            val url = mWebView!!.getUrl()
            if (url != null){
                mWebView!!.loadUrl(url)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Forces the first load when no visibility hint has triggered it yet.
        if (!loaded) {
            setUserVisibleHint(true);
        }
    }
}
