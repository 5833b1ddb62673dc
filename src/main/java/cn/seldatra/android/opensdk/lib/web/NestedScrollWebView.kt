package cn.seldatra.android.opensdk.lib.web

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.seldatra.android.opensdk.lib.utils.RouteUtils

/**
 * 故事首页的WebView：音频详情链接打开原生详情页，页面加载完成时通知宿主
 */
class NestedScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    private var webViewInterFace: WebViewInterFace? = null

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (Uri.parse(url).path == "/audio/info") {
                    RouteUtils.startPage(context, url, "homepage")
                    return true
                }
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                webViewInterFace?.onPageFinished()
            }
        }
    }

    fun setWebViewInterFace(webViewInterFace: WebViewInterFace) {
        this.webViewInterFace = webViewInterFace
    }

    interface WebViewInterFace {
        fun onPageFinished()
    }
}
