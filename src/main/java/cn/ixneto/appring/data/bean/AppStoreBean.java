/*
 * Models one app as shown in the store's lists: name, icon, download file, version, install state
 * and timestamps, all mutable and unchecked. showType picks the list through the TYPE constants,
 * and appStatus carries the install lifecycle through the STATUS constants.
 * AppStoreDetailBean.getAppStoreBean fills one of these from a detail record but never sets
 * showType.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class AppStoreBean implements Serializable {

    /**
     * TYPE and STATUS constants reuse the values 1 and 2, so a bare number only has meaning
     * together with the field it came from.
     */
    public static final int TYPE_UPDATE = 0x01;//可更新app列表

    public static final int TYPE_DOWNLOADED = 0x02;//已安装app列表

    public static final int STATUS_INSTALL = 0x01;//app安装状态

    public static final int STATUS_UPDATE = 0x02;//app更新状态

    /**
     * The STATUS codes skip 3, and 0x05 equals 0x04 | 0x01, so they cannot be combined as bit
     * flags; compare each as a whole code.
     */
    public static final int STATUS_WAIT_UPDATE = 0x04;//app等待更新状态

    public static final int STATUS_WAIT_INSTALL = 0x05;//app等待安装状态

    public static final int STATUS_INSTALLED = 0x06;//app已安装状态

    public static final int STATUS_WAIT_UNINSTALL = 0x07;//app等待卸载状态

    public static final int STATUS_UNINSTALLED = 0x08;//app已卸载状态

    private String packageName;

    private String name;

    private String icon;//图标地址

    /**
     * Kept as text, so any size arithmetic must parse it first.
     */
    private String fileSize;//app size

    private String fileUrl;//安装文件下载地址

    private String version;//app版本号

    private String slogan;//描述信息

    /**
     * Defaults to 0, which is not one of the STATUS codes, until a setter runs.
     */
    private int appStatus;//app应用程序状态

    /**
     * isDisable and forceUpdate are int codes, not booleans, so any value other than the two
     * listed ones passes through the setters unchanged.
     */
    private int isDisable;//是否禁用,0--可用;1--禁用

    private int forceUpdate;//是否强制更新,0--未强制;1--强制

    private long installTime;//安装时间戳

    private long opTime;//操作时间戳

    /**
     * Compared against TYPE_UPDATE or TYPE_DOWNLOADED; a bean built by
     * AppStoreDetailBean.getAppStoreBean keeps 0 here and so matches neither.
     */
    private int showType;//展现列表界面

    public AppStoreBean() {
    }

    public int getAppStatus() {
        return appStatus;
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

    public int getIsDisable() {
        return isDisable;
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

    public int getShowType() {
        return showType;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getVersion() {
        return version;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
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

    public void setIsDisable(int isDisable) {
        this.isDisable = isDisable;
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

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Prints all thirteen instance fields, with timestamps as raw numbers.
     */
    @Override
    public String toString() {
        return "AppStoreBean{" +
                "packageName='" + packageName + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", fileSize='" + fileSize + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", version='" + version + '\'' +
                ", slogan='" + slogan + '\'' +
                ", appStatus=" + appStatus +
                ", isDisable=" + isDisable +
                ", forceUpdate=" + forceUpdate +
                ", installTime=" + installTime +
                ", opTime=" + opTime +
                ", showType=" + showType +
                '}';
    }
}
