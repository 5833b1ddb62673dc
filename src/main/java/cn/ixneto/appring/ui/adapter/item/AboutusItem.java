/*
 * Mutable holder for one about-us list row: title and content strings, an AboutusType choosing the
 * row's kind, and a ClickAction kept for tap handling. Fields are only stored and returned, never
 * checked, so any of them may be null.
 */
package cn.ixneto.appring.ui.adapter.item;

import cn.ixneto.appring.base.listener.ClickAction;
import cn.ixneto.appring.ui.adapter.type.AboutusType;

public class AboutusItem {
    private String content, title;
    private AboutusType type;
    private ClickAction target;

    public AboutusItem(){

    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public AboutusType getType() {
        return type;
    }

    /**
     * Takes title before content, the reverse of the field declaration order.
     */
    public AboutusItem(String title, String content, AboutusType type, ClickAction target) {
        this.title = title;
        this.content = content;
        this.type = type;
        this.target = target;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ClickAction getTarget() {
        return target;
    }

    public void setType(AboutusType type) {
        this.type = type;
    }

    public void setTarget(ClickAction target) {
        this.target = target;
    }
}
