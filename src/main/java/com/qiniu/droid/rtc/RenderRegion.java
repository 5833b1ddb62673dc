/*
 * Public mutable fields giving one user's placement: its position, z order, size and resolution.
 */
package com.qiniu.droid.rtc;

public class RenderRegion {
    public String userId;
    public int x;
    public int y;
    public int z;
    public int width;
    public int height;
    public int resolutionWidth;
    public int resolutionHeight;

    @Override
    public String toString() {
        return userId + ": [" + x + "," + y + "," + z + "," + width + "," + height + "]," +
                " [" + resolutionWidth + "," + resolutionHeight + "]";
    }
}
