package com.qiniu.droid.rtc;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Surface for the local camera preview.
 */
public class QNLocalSurfaceView extends QNSurfaceView {
    public QNLocalSurfaceView(Context context) {
        super(context);
    }

    public QNLocalSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
