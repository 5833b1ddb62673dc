/*
 * Holds an image url, a target width and height, and a cache key computed from the url by
 * Md5Util.stringMd5.
 */
package cn.ixneto.appring.bitmapcache;

import cn.ixneto.appring.utils.Md5Util;

/**
 * Http请求对象
 * <p>
 * 包含请求的url，width，height
 *
 */

public class ImageRequest {

    private String url;
    private int width;
    private int height;
    private String cacheKey;

    public ImageRequest(String url, int width, int height){
        this.url = url;
        this.width = width;
        this.height = height;

        // The key depends on the url only. One url requested at different sizes therefore maps to
        // the same disk entry.
        this.cacheKey = Md5Util.stringMd5(url);
    }

    public void setUrl(String url) {
        this.url = url;
        // The key is recomputed together with url, so it always matches the current url; the width
        // and height setters leave it untouched.
        this.cacheKey = Md5Util.stringMd5(url);
    }

    public String getUrl() {
        return this.url;
    }

    public int getWidth(){
        return width;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getHeight(){
        return height;
    }

    public void setWidth(int width){
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
