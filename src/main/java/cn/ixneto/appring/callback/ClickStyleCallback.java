/*
 * Callback pair a clickable span uses: react to taps, and style its paint.
 */
package cn.ixneto.appring.callback;

import android.text.TextPaint;

public interface ClickStyleCallback {
    void onClick();
    void updateStyle(TextPaint textPaint);
}
