package com.qiniu.droid.rtc.model;

public enum QNStretchMode {
    ASPECT_FIT, ASPECT_FILL, SCALE_TO_FIT
}
