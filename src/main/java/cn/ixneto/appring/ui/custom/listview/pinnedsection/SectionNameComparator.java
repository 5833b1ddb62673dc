/*
 * Orders sections as SectionKeyComparator does, "@" first, "#" last and the rest in String order,
 * but within a section, after the header, items follow their sort keys.
 */
package cn.ixneto.appring.ui.custom.listview.pinnedsection;

import java.util.Comparator;

public class SectionNameComparator implements Comparator<SectionItem> {
    @Override
    public int compare(SectionItem lhs, SectionItem rhs) {
        if (lhs.getSection().equals(rhs.getSection())) {
            if (lhs.getType() == SectionItem.TYPE_SECTION && rhs.getType() == SectionItem.TYPE_ITEM) {
                return -1;
            } else if (lhs.getType() == SectionItem.TYPE_ITEM && rhs.getType() == SectionItem.TYPE_SECTION) {
                return 1;
            } else {
                // Both entries need non-null sort keys here; two headers of the same section are
                // also compared by sort key.
                return lhs.getSortKey().compareTo(rhs.getSortKey());
            }
        } else if ("@".equals(lhs.getSection()) || "#".equals(rhs.getSection())) {
            return -1;
        } else if ("#".equals(lhs.getSection()) || "@".equals(rhs.getSection())) {
            return 1;
        } else {
            return lhs.getSection().compareTo(rhs.getSection());
        }
    }
}
