// Stand-in for the Umeng share SDK's platform list.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA;

    public SnsPlatform toSnsPlatform() {
        SnsPlatform sns = new SnsPlatform();
        sns.mPlatform = this;
        return sns;
    }
}
