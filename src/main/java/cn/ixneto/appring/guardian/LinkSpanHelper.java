/*
 * Makes the first occurrence of a phrase in a TextView's current text clickable, then switches the
 * view to link movement so that taps reach the span.
 */
package cn.ixneto.appring.guardian;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class LinkSpanHelper {
    // 为一段文字添加操作功能
    public static void applyClickableSpan(TextView textView, String text, ActionSpan clickableSpan) {
        SpannableString sp = new SpannableString(textView.getText());
        String temp = sp.toString();
        int index = temp.indexOf(text);
        // When the phrase is not found, the view is left untouched.
        if (index < 0) {
            return;
        }
        sp.setSpan(clickableSpan, index, index + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(sp);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
