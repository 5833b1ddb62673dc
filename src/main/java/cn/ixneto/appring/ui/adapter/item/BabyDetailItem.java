/*
 * Mutable holder for one baby-detail list row: its BabyDetailType gives the row kind, title and
 * subtitle hold the text, and enabled holds a switch state that starts true. The constructors
 * chain, so the four-argument form reuses the three-argument one and then overrides enabled.
 */
package cn.ixneto.appring.ui.adapter.item;

public class BabyDetailItem {
    private BabyDetailType type;

    private String title, subtitle;
    // 开关是否打开
    private boolean enabled = true;

    public BabyDetailItem() {
    }

    public void setType(BabyDetailType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public BabyDetailType getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves title and subtitle null and enabled at its default of true.
     */
    public BabyDetailItem(BabyDetailType type) {
        this.type = type;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public BabyDetailItem(BabyDetailType type, String title, String subtitle) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
    }

    public BabyDetailItem(BabyDetailType type, String title, String subtitle, boolean enabled) {
        this(type, title, subtitle);
        this.enabled = enabled;
    }
}
