/*
 * Plain mutable holder that pairs a text label with an integer count, both set and read through
 * accessors.
 */
package cn.ixneto.appring.ui.adapter.item;

public class CountedLabelItem {

	private String label;
	private int count;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
