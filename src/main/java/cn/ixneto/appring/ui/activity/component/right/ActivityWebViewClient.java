/*
 * Keeps links that start with "http" inside the WebView of WebViewActivity and hands every other
 * scheme to an outside app. When a page finishes or fails to load, it posts DismissLoadingRunnable
 * or ShowNetworkErrorTask to that activity's UI thread.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ActivityWebViewClient extends WebViewClient {
    final WebViewActivity activity;

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    ActivityWebViewClient(WebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String url) {
        activity.runOnUiThread(new DismissLoadingRunnable(this));
    }

    @Override // android.webkit.WebViewClient
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        activity.runOnUiThread(new ShowNetworkErrorTask(this));
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Any URL beginning with "http", which also covers "https", returns false so the WebView
        // loads it itself; a URL such as "tel:123" falls through to the intent below.
        if (url.startsWith("http") || url.startsWith("https")) {
            return false;
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(intent);
        }
        // Returns true even when no app resolves the intent, so the WebView never tries to load a
        // non-http scheme.
        return true;
    }
}
