// Stand-in for the Umeng share SDK's SnsPlatform: a share-board entry naming its platform.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public SHARE_MEDIA mPlatform;
}
