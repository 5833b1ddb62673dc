/*
 * A clickable text span that hands both taps and paint styling to a ClickStyleCallback.
 */
package cn.ixneto.appring.guardian;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.ixneto.appring.callback.ClickStyleCallback;

public class ActionSpan extends ClickableSpan {
    private ClickStyleCallback callback;

    public ActionSpan(ClickStyleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.onClick();
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the callback alone decides the colour and the underline.
        callback.updateStyle(ds);
    }
}
