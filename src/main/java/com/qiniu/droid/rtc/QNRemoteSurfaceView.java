package com.qiniu.droid.rtc;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Surface for one remote user's video.
 */
public class QNRemoteSurfaceView extends QNSurfaceView {
    public QNRemoteSurfaceView(Context context) {
        super(context);
    }

    public QNRemoteSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
