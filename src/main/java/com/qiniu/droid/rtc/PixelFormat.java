/*
 * Pixel format ids packed as four ASCII characters into one int, with INVALID set to -1.
 */
package com.qiniu.droid.rtc;

public class PixelFormat {
    public static final int INVALID = -1;
    public static final int I420 = fourCC('I', '4', '2', '0');
    public static final int NV21 = fourCC('N', 'V', '2', '1');
    public static final int NV12 = fourCC('N', 'V', '1', '2');
    public static final int ABGR = fourCC('A', 'B', 'G', 'R');

    /**
     * char1 goes in the lowest byte and char4 in the highest, so fourCC('A','B','C','D') gives
     * 0x44434241.
     */
    public static int fourCC(char char1, char char2, char char3, char char4) {
        return (int) char1
                | ((int) char2 << 8)
                | ((int) char3 << 16)
                | ((int) char4 << 24);
    }
}
