/*
 * Click handler tied to one URL fixed at construction; each click asks WebViewActivity to build a
 * share dialog for that URL.
 */
package cn.ixneto.appring.ui.avtivity.component.right;

import android.view.View;

class ShareClickListener implements View.OnClickListener{

    final WebViewActivity activity;
    final String url;
    ShareClickListener(WebViewActivity activity,String url){
        this.activity = activity;
        this.url = url;
    }
    @Override
    public void onClick(View v) {
        activity.createShareDialog(url);
    }
}
