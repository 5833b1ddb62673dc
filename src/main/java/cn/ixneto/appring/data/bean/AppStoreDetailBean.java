/*
 * Holds the full detail record of one store app: every AppStoreBean field except showType, plus
 * childId, long texts, two image lists packed into single strings, publish time and the version it
 * can update to. getAppStoreBean turns it into the lighter list form. Fields are mutable and
 * unchecked. The class has no toString, so logging it prints only the default Object text.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class AppStoreDetailBean implements Serializable {

    /**
     * Not carried into the AppStoreBean built by getAppStoreBean, so code holding only that result
     * has no childId.
     */
    private int childId;

    private String packageName;

    private String name;

    private String icon;//图标地址

    private String detail;//详细描述

    private String slogan;//标语

    /**
     * Kept as a long like installTime and opTime, but unlike them it is not copied to
     * AppStoreBean.
     */
    private long publishTime;

    private String fileSize;//app size

    private String fileUrl;//安装文件下载地址

    private String version;//app版本号

    /**
     * Separate from version and not copied to AppStoreBean, so the list form shows only the
     * current version.
     */
    private String updateableVersion;//可更新到的版本号

    private String intro;//简介

    /**
     * Each image field is one string, so callers split it themselves; nothing here splits or
     * checks it.
     */
    private String smallImages;//小图图片地址，以';'分隔

    private String largeImages;//大图图片地址，以';'分隔

    /**
     * Copied unchanged into AppStoreBean.appStatus, the field AppStoreBean's STATUS constants are
     * defined for.
     */
    private int appStatus;//app应用程序状态

    /**
     * TYPE_ENABLE and TYPE_DISENABLE below match these two values; an unset bean holds 0 and so
     * counts as enabled.
     */
    private int isDisable;//是否禁用,0--可用;1--禁用

    private int forceUpdate;//是否强制更新,0--未强制;1--强制

    private long installTime;//安装时间戳

    private long opTime;//操作时间戳

    /**
     * Declared for isDisable here; AppStoreBean has no named constants for its own isDisable.
     */
    public static final int TYPE_ENABLE = 0x00;//app可用

    public static final int TYPE_DISENABLE = 0x01;//app禁止

    public AppStoreDetailBean() {
    }


    public int getAppStatus() {
        return appStatus;
    }

    /**
     * Builds a new AppStoreBean on every call. showType is not copied, so the result has
     * showType 0. childId, detail, intro, the image lists, publishTime and
     * updateableVersion are also dropped. String fields are shared by reference.
     */
    public AppStoreBean getAppStoreBean() {//获取app
        AppStoreBean appStoreBean = new AppStoreBean();

        // Each setter writes a different field, so the order of these calls does not matter. A
        // field added to AppStoreBean stays at its default unless a line is added here.
        appStoreBean.setOpTime(opTime);
        appStoreBean.setInstallTime(installTime);
        appStoreBean.setIsDisable(isDisable);
        appStoreBean.setAppStatus(appStatus);
        appStoreBean.setFileSize(fileSize);
        appStoreBean.setFileUrl(fileUrl);
        appStoreBean.setForceUpdate(forceUpdate);
        appStoreBean.setIcon(icon);
        appStoreBean.setPackageName(packageName);
        appStoreBean.setName(name);
        appStoreBean.setSlogan(slogan);
        appStoreBean.setVersion(version);


        return appStoreBean;
    }

    public int getChildId() {
        return childId;
    }

    public String getDetail() {
        return detail;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public String getIcon() {
        return icon;
    }

    public long getInstallTime() {
        return installTime;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsDisable() {
        return isDisable;
    }

    public String getLargeImages() {
        return largeImages;
    }

    public String getName() {
        return name;
    }

    public long getOpTime() {
        return opTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getSmallImages() {
        return smallImages;
    }

    public String getUpdateableVersion() {
        return updateableVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsDisable(int isDisable) {
        this.isDisable = isDisable;
    }

    public void setLargeImages(String largeImages) {
        this.largeImages = largeImages;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOpTime(long opTime) {
        this.opTime = opTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setSmallImages(String smallImages) {
        this.smallImages = smallImages;
    }

    public void setUpdateableVersion(String updateableVersion) {
        this.updateableVersion = updateableVersion;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
