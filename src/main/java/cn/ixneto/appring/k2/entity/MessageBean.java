/*
 * Serializable text message with a phone number, content and an upload time kept as a string. The
 * fields have no access modifier, so same-package code can set them without the setters.
 */
package cn.ixneto.appring.k2.entity;

import java.io.Serializable;

public class MessageBean implements Serializable{
    String Telephone;
    String Content;
    String UploadTime;

    public String getContent() {
        return Content;
    }

    public String getTelephone() {
        return Telephone;
    }

    public String getUploadTime() {
        return UploadTime;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public void setUploadTime(String uploadTime) {
        UploadTime = uploadTime;
    }
}
