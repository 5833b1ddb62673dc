package cn.ixneto.appring.ui.fragment.dialog.bean;

import java.io.Serializable;

/**
 * Title, message and button labels of an alert dialog, with the tag its buttons report.
 */
public class CustomAlertDialogBean implements Serializable {
    private String title;
    private String message;
    private String positiveContent;
    private String negativeContent;
    private int tag;

    public CustomAlertDialogBean(String title, String message, String positiveContent, String negativeContent, int tag) {
        this.title = title;
        this.message = message;
        this.positiveContent = positiveContent;
        this.negativeContent = negativeContent;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveContent() {
        return positiveContent;
    }

    public String getNegativeContent() {
        return negativeContent;
    }

    public int getTag() {
        return tag;
    }
}
