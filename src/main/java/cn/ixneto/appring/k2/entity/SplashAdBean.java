/*
 * Serializable ad holding a title, image URL and link URL. It repeats those three fields of
 * AdRecordBean without the id, send time or status.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class SplashAdBean implements Serializable {
    private String Title;
    private String ImageUrl;
    private String AdUrl;

    public String getAdUrl() {
        return AdUrl;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setAdUrl(String adUrl) {
        AdUrl = adUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setTitle(String title) {
        Title = title;
    }

}
