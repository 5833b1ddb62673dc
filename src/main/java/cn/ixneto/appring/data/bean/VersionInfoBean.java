/*
 * Serializable holder for watch firmware version info: an int size, a long time tick, and a
 * version code and description kept as Strings, each with a plain getter and setter.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

/**
 *      手表固件版本信息
 */
public class VersionInfoBean implements Serializable {
    // 版本信息实体
    private int Size;
    private long TimeTick;
    /**
     * The version code is a String, so any ordering of versions has to be worked out by callers
     * rather than by numeric comparison here.
     */
    private String VersionCode;
    private String VersionDesc;

    public int getSize() {
        return Size;
    }

    public long getTimeTick() {
        return TimeTick;
    }

    public String getVersionCode() {
        return VersionCode;
    }

    public String getVersionDesc() {
        return VersionDesc;
    }

    public void setSize(int size) {
        Size = size;
    }

    public void setTimeTick(long timeTick) {
        TimeTick = timeTick;
    }

    public void setVersionCode(String versionCode) {
        VersionCode = versionCode;
    }

    public void setVersionDesc(String versionDesc) {
        VersionDesc = versionDesc;
    }
}
