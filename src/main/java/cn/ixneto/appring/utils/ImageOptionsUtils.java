package cn.ixneto.appring.utils;

import cn.ixneto.appring.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptionsUtils {

    /**
     * Avatar options: the default avatar for an empty or failed load, cached in memory and on disk.
     */
    public static DisplayImageOptions createDefaultOptions() {
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_guardian_avatar)
                .showImageOnFail(R.drawable.default_guardian_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
