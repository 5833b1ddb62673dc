/*
 * A list entry holding display text, a type flag marking it as section header or ordinary item,
 * and the section and sort key strings the section comparators order by.
 */
package cn.ixneto.appring.ui.custom.listview.pinnedsection;

public class SectionItem {

    public static final int TYPE_SECTION = 1;
    public static final int TYPE_ITEM = 0;

    private String text;
    private final int type;
    /**
     * Section and sort key start null; the comparators call equals and compareTo on them, so they
     * must be set before sorting.
     */
    private String sortKey;
    private String section;

    public SectionItem(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public String getSortKey() {
        return this.sortKey;
    }

    public String getSection() {
        return this.section;
    }

    public int getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
