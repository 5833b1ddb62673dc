package com.qiniu.droid.rtc;

public class VideoFormat {
    public int width;
    public int height;
    public int fps;

    public VideoFormat(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }
}
