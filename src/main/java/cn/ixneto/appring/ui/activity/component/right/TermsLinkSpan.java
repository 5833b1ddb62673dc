/*
 * Styles and handles a clickable terms link in ChooseRelationActivity's text. The link is drawn
 * blue and underlined, and a click opens WebViewActivity on a fixed terms page with a localized
 * title.
 */
package cn.ixneto.appring.ui.activity.component.right;

import android.content.Intent;
import android.text.TextPaint;

import cn.ixneto.appring.R;
import cn.ixneto.appring.callback.ClickStyleCallback;
import cn.ixneto.appring.utils.AppResources;

class TermsLinkSpan implements ClickStyleCallback {
    ChooseRelationActivity activity;

    TermsLinkSpan(ChooseRelationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateStyle(TextPaint ds) {
        ds.setColor(AppResources.getColor(R.color.blue));
        ds.setUnderlineText(true);
    }

    @Override
    public void onClick() {
        // The URL_TO_OPEN and TITLE extras carry the page address and the title text.
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("URL_TO_OPEN", "http://terms.alicdn.com/legal-agreement/terms/suit_bu1_tmall/suit_bu1_tmall201801301022_91277.html");
        intent.putExtra("TITLE", activity.getString(R.string.ali_terms));
        activity.startActivity(intent);
    }
}
