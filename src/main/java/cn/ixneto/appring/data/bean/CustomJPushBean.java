/*
 * Serializable holder of three strings, a content, a title and a type, with plain getters and
 * setters and no parsing or checks of its own.
 */
package cn.ixneto.appring.data.bean;

import java.io.Serializable;

public class CustomJPushBean implements Serializable {
    private String Content;
    private String Title;
    private String Type;

    public String getContent() {
        return Content;
    }

    public String getTitle() {
        return Title;
    }

    public String getType() {
        return Type;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(String type) {
        Type = type;
    }
}
