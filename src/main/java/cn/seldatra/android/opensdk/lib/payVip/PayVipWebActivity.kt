/*
 * Shows a payment page in a WebView and passes payment-app links on to the system. startForResult
 * puts the URL and request code into the intent, getData reads them back, initPage sets up the
 * WebView and its client, and onCreate loads the URL. The client opens links containing the Alipay
 * or WeChat pay schemes with a VIEW intent and loads every other URL in the same WebView. A
 * main-frame load error shows a toast and, for the two payment request codes, sets an error result
 * and finishes. Pressing back sets the OK result for those codes, and onDestroy tears the WebView
 * down.
 */
package cn.seldatra.android.opensdk.lib.payVip

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import cn.seldatra.android.opensdk.lib.BaseActivity
import cn.seldatra.android.opensdk.lib.utils.ToastUtils

import cn.seldatra.android.opensdk.lib.R

const val ORDER_PAY_URL = "order_pay_url"
const val REQUEST_CODE = "request_code"

class PayVipWebActivity: BaseActivity() {
    companion object {
        /**
         * The same requestCode is sent as an extra and used as the activity request code, so the
         * page's result and its branching both go by one number.
         */
        fun startForResult(context: Activity, payUrl: String, requestCode: Int) {
            val intent = Intent(context, PayVipWebActivity::class.java)
            intent.putExtra(ORDER_PAY_URL, payUrl)
            intent.putExtra(REQUEST_CODE, requestCode)
            context.startActivityForResult(intent, requestCode)
        }
    }

    override fun getData() {
        payUrl = intent.getStringExtra(ORDER_PAY_URL)
        // A missing extra gives 0, which is also the field's starting value.
        requestCode = intent.getIntExtra(REQUEST_CODE, 0)
    }

    private lateinit var payUrl: String
    private lateinit var mWebView: WebView
    private val webClient = object : WebViewClient() {

        // On API 23+ this returns right after super, because the request-based overload's super
        // call forwards main-frame errors here, and handling them in both places would toast and
        // finish twice.
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // API 23+ 由 onReceivedError(WebResourceRequest) 处理
                return
            }
            ToastUtils.showShort(applicationContext, "调起支付失败，请稍后重试")
            if (requestCode == REQUESTCODE_WEIXIN || requestCode == REQUESTCODE_ALIPAY) {
                val intent = Intent(this@PayVipWebActivity, PayVipActivity::class.java)
                setResult(RESULT_CODE_ERROR, intent)
                // The Handler is bound to the callback's thread, the main thread, and finish runs
                // 300 ms later instead of at once.
                Handler().postDelayed({
                    finish()
                }, 300)
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Any certificate error cancels the load, so such a page never shows.
            handler?.cancel()
        }

        // Returning true for every URL stops the WebView from navigating on its own; the else
        // branch loads the URL itself. The checks use contains, not a prefix match.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Log.d("webClient-Delegate:", url)

            var error: Exception? = null
            if (url?.contains("alipays://platformapi") == true) {
                // A failing startActivity, such as when no app handles the scheme, is caught so
                // the callback does not crash.
                try {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                    startActivity(intent)
                } catch (e: Exception) {
                    error = e
                }

            } else if (url?.contains("weixin://wap/pay") == true) {
                try {
                    val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                    startActivity(intent)
                } catch (e: Exception) {
                    error = e
                }

            } else {
                val extraHeaders = HashMap<String, String>()
                extraHeaders.put("Referer", "http://www.baidu.com")
                view?.loadUrl(url)
            }
            return true
        }

        @TargetApi(23)
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            //处理错误
            super.onReceivedError(view, request, error)
            // Failed subresources such as images or scripts are ignored; only the page itself
            // counts as a failure.
            if (!request.isForMainFrame) {
                return
            }
            ToastUtils.showShort(applicationContext, "调起支付失败，请稍后重试")
            if (requestCode == REQUESTCODE_WEIXIN || requestCode == REQUESTCODE_ALIPAY) {
                val intent = Intent(this@PayVipWebActivity, PayVipActivity::class.java)
                setResult(RESULT_CODE_ERROR, intent)
                Handler().postDelayed({
                    finish()
                }, 300)
            }
        }
    }
    private var requestCode = 0

    override val layoutId: Int
        get() = R.layout.idy_activity_pay_vip_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun initPage(view: View) {
        mWebView = findViewById(R.id.webView)
        val settings = mWebView.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = true
        settings.setSupportZoom(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        // LOAD_NO_CACHE always fetches from the network.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.domStorageEnabled = true
        settings.databaseEnabled = true

        mWebView.webViewClient = webClient
    }

    override fun onBackPressed() {
        // Other request codes leave the result unset, so the caller gets RESULT_CANCELED.
        if (requestCode == REQUESTCODE_WEIXIN || requestCode == REQUESTCODE_ALIPAY) {
            setResult(RESULT_CODE_OK, Intent(this, PayVipActivity::class.java))
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // payUrl and mWebView are lateinit, so super.onCreate must already have run getData and
        // initPage, or this read throws.
        mWebView.loadUrl(payUrl)
    }

    override fun onDestroy() {
        // The WebView is taken out of its parent and stopped before destroy, and super.onDestroy
        // runs last.
        val parent = mWebView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(mWebView)
        }
        mWebView.stopLoading()
        mWebView.settings.javaScriptEnabled = false
        mWebView.clearHistory()
        mWebView.clearView()
        mWebView.removeAllViews()
        mWebView.destroy()
        super.onDestroy()
    }
}
