package cn.ixneto.appring.ui.fragment.dialog.bean;

import java.io.Serializable;

/**
 * Text of a confirm dialog: the message and the two button labels.
 */
public class AlertDialogBean implements Serializable {
    private String title;
    private String positiveContent;
    private String negativeContent;

    public AlertDialogBean(String title, String positiveContent, String negativeContent) {
        this.title = title;
        this.positiveContent = positiveContent;
        this.negativeContent = negativeContent;
    }

    public String getTitle() {
        return title;
    }

    public String getPositiveContent() {
        return positiveContent;
    }

    public String getNegativeContent() {
        return negativeContent;
    }
}
