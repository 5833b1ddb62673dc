/*
 * Orders ListItem rows first by section key, then within a section by type and name, so rows of
 * one section end up together.
 */
package cn.ixneto.appring.ui.custom.listview.pinnedsection;

import java.util.Comparator;

public class SectionComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {

		return compareItems((ListItem) lhs, (ListItem) rhs);
	}
	
	public int compareItems(ListItem lhs, ListItem rhs) {
		if (lhs.getSection().equals(rhs.getSection())) {
			// 同一分组内，类型为1的项排在类型为0的项之前，其余按名称排序
			if(lhs.getType() == 1 && rhs.getType() == 0){
				return -1;
			} else if (lhs.getType() == 0 && rhs.getType() == 1) {
				return 1;
			} else {
				return lhs.getName().compareTo(rhs.getName());
			}
		} else {
			// @分组排在最前，#分组排在最后，其余按分组名排序
			if ("@".equals(lhs.getSection()) || "#".equals(rhs.getSection())) {
				// This check comes before the "#" check on the left, so "@" against "#" gives -1,
				// and "#" against "@" gives 1 from the next branch.
				return -1;
			} else if ("#".equals(lhs.getSection()) || "@".equals(rhs.getSection())) {
				return 1;
			} else {
				return lhs.getSection().compareTo(rhs.getSection());
			}
		}
	}
}
