/*
 * Carries one banner advert for the app store screen. As a BannerView.BannerItem it hands the
 * banner its picture through getImageUrl, while appType, compared with the two APP_TYPE constants,
 * tells how adLinks is meant to be followed.
 */
package cn.ixneto.appring.data.bean;

import cn.ixneto.appring.ui.custom.banner.BannerView;

import java.io.Serializable;

public class AppStoreAdBean implements Serializable, BannerView.BannerItem {

    public static final int APP_TYPE_APP = 0x01;//app类型,链接跳转到应用商店

    public static final int APP_TYPE_AD = 0x02;//广告类型,链接跳转到自定义广告界面

    private String packageName;

    private String adImage;//图片地址

    private String adLinks;//图片链接

    /**
     * An unset bean has appType 0, which matches neither APP_TYPE constant.
     */
    private int appType;//类型,1:APP; 2:AD

    //构造函数
    public AppStoreAdBean() {
    }


    public String getAdImage() {
        return adImage;
    }

    public String getAdLinks() {
        return adLinks;
    }

    public int getAppType() {
        return appType;
    }

    /**
     * Serves the banner from adImage, so setAdImage and this method always deal with the same
     * value; there is no separate image URL field.
     */
    @Override
    public String getImageUrl() {
        return adImage;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAdImage(String adImage) {
        this.adImage = adImage;
    }

    public void setAdLinks(String adLinks) {
        this.adLinks = adLinks;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "AppStoreAdBean{" +
                "packageName='" + packageName + '\'' +
                ", adImage='" + adImage + '\'' +
                ", adLinks='" + adLinks + '\'' +
                ", appType=" + appType +
                '}';
    }
}
