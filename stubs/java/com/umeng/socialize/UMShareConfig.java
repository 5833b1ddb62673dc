// Stand-in for the Umeng share SDK's UMShareConfig.
package com.umeng.socialize;

public class UMShareConfig {
    public void setSinaAuthType(int type) {
    }
}
