/*
 * SpanListener for the terms link in SignupActivity. The span is drawn in the term color with an
 * underline, and a click opens ShowIxnetoTermsActivity on top of the signup screen.
 */
package cn.ixneto.appring.ui.avtivity.login;

import android.content.Intent;
import android.text.TextPaint;

import cn.ixneto.appring.R;
import cn.ixneto.appring.component.span.SpanListener;
import cn.ixneto.appring.utils.ResourceUtils;

class TermsClickableSpan implements SpanListener {
    final SignupActivity activity;

    TermsClickableSpan(SignupActivity signupActivity) {
        this.activity = signupActivity;
    }

    @Override
    public void updateSpanPaint(TextPaint ds) {
        ds.setColor(ResourceUtils.getColor2(R.color.term_color));
        ds.setUnderlineText(true);
    }

    @Override
    public void onSpanClick() {
        this.activity.startActivity(new Intent(this.activity, ShowIxnetoTermsActivity.class));
    }
}
