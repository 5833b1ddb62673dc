/*
 * Orders items by section string alone, with "@" first, "#" last and other sections in String
 * order; within one section the header precedes its items and items tie, so a stable sort keeps
 * their existing order.
 */
package cn.ixneto.appring.ui.custom.listview.pinnedsection;

import java.util.Comparator;

public class SectionKeyComparator implements Comparator<SectionItem> {
    @Override
    public int compare(SectionItem lhs, SectionItem rhs) {
        if (lhs.getSection().equals(rhs.getSection())) {
            if (lhs.getType() == SectionItem.TYPE_SECTION && rhs.getType() == SectionItem.TYPE_ITEM) {
                return -1;
            } else if (lhs.getType() == SectionItem.TYPE_ITEM && rhs.getType() == SectionItem.TYPE_SECTION) {
                return 1;
            } else {
                return 0;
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
