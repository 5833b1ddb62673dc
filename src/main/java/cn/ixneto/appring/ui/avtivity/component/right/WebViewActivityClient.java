/*
 * WebView client for WebViewActivity. It keeps http and https links inside the WebView and hands
 * other schemes to the system. When a page finishes or fails, it posts work to the UI thread to
 * hide the activity's loading dialog.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * webView client 回调
 */
class WebViewActivityClient extends WebViewClient {

    final WebViewActivity activity;

    WebViewActivityClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any URL that does not start with "http" counts as an external scheme, for example tel:
        // or mailto:.
        if (!url.startsWith("http") && !url.startsWith("https")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                // NEW_TASK together with RESET_TASK_IF_NEEDED opens the target app in its own
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                activity.startActivity(intent);
                return true;
            }

            // Even when no installed app resolves the URL, it is reported as handled, so the
            // WebView does not try to load it.
            return true;
        }

        // Returning false lets the WebView load the http or https page itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The callback may not arrive on the UI thread, so dialog changes are posted there.
        activity.runOnUiThread(new PageFinishedRunnable(this));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.runOnUiThread(new ReceivedErrorRunnable(this));
    }


}
