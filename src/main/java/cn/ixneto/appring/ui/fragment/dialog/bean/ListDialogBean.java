package cn.ixneto.appring.ui.fragment.dialog.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Title and items of a list dialog.
 */
public class ListDialogBean implements Serializable {
    private String title;
    private String[] items;

    public ListDialogBean(String title, String[] items) {
        this.title = title;
        this.items = items;
    }

    public ListDialogBean(String title, List<String> items) {
        this(title, items.toArray(new String[items.size()]));
    }

    public String getTitle() {
        return title;
    }

    public String[] getItems() {
        return items;
    }
}
