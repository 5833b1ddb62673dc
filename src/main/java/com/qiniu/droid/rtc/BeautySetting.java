/*
 * Holds three float beauty levels and an enabled flag, and is handed on through
 * RtcManager.setBeautySetting. None of the setters range-checks its value.
 */
package com.qiniu.droid.rtc;

public class BeautySetting {
    public static final String TAG = "QNBeautySetting";
    private float whiteness;
    private float smoothness;
    private float redness;
    /**
     * New settings start enabled, so they take effect unless setEnabled(false) is called.
     */
    private boolean enabled = true;

    /**
     * The parameter order is smoothness, whiteness, redness, which is not the order the fields are
     * declared in.
     */
    public BeautySetting(float smoothness, float whiteness, float redness) {
        this.smoothness = smoothness;
        this.redness = redness;
        this.whiteness = whiteness;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getRedness() {
        return redness;
    }

    public float getWhiteness() {
        return whiteness;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public float getSmoothness() {
        return smoothness;
    }

    public void setRedness(float redness) {
        this.redness = redness;
    }

    public void setWhiteness(float whiteness) {
        this.whiteness = whiteness;
    }

    public void setSmoothness(float smoothness) {
        this.smoothness = smoothness;
    }
}
