/*
 * Serializable holder for one advertisement record: send time, id, link URL, title, image URL and
 * status, all kept as strings.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class AdRecordBean implements Serializable{
    /**
     * SendTime is held as text; no parsing into a date or number happens in this class.
     */
    private String SendTime;
    private String Id;
    private String AdUrl;
    private String Title;
    private String ImageUrl;
    /**
     * Status is a string rather than a number or flag, so callers compare it as text.
     */
    private String Status;


    public String getAdUrl() {
        return AdUrl;
    }

    public String getId() {
        return Id;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getSendTime() {
        return SendTime;
    }

    public String getStatus() {
        return Status;
    }

    public String getTitle() {
        return Title;
    }

    public void setAdUrl(String adUrl) {
        AdUrl = adUrl;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public void setSendTime(String sendTime) {
        SendTime = sendTime;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
