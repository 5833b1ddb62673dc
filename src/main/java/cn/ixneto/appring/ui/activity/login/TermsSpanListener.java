/*
 * Styles the terms phrase in SignupActivity's agreement text as a blue, underlined link and opens
 * ShowIxnetoTermsActivity when it is tapped. It reaches the text view through the ActionSpan that
 * SignupActivity passes to LinkSpanHelper.
 */
package cn.ixneto.appring.ui.activity.login;

import android.content.Intent;
import android.text.TextPaint;

import cn.ixneto.appring.R;
import cn.ixneto.appring.callback.ClickStyleCallback;
import cn.ixneto.appring.utils.AppResources;

class TermsSpanListener implements ClickStyleCallback {
    final SignupActivity activity;

    TermsSpanListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void updateStyle(TextPaint paint) {
        paint.setColor(AppResources.getColor(R.color.blue));
        paint.setUnderlineText(true);
    }

    @Override
    public void onClick() {
        Intent termsIntent = new Intent(activity, ShowIxnetoTermsActivity.class);
        activity.startActivity(termsIntent);
    }

}
