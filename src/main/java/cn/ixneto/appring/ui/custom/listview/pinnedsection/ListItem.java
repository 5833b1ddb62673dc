/*
 * One list row: type and text fixed at construction, plus settable section and name used for
 * ordering.
 */
package cn.ixneto.appring.ui.custom.listview.pinnedsection;

public class ListItem {

	private final int type;
	private String text;
	
	/**
	 * Both stay null until set, so set them before sorting with SectionComparator.
	 */
	private String section;
	private String name;
	
	public ListItem(int type, String text) {

		this.type = type;
		this.text = text;
	}
	
	public int getType() {
		return type;
	}
	
	public String getText() {

		return text;
	}
	
	public String getSection() {

		return section;
	}
	
	public void setSection(String section) {

		this.section = section;
	}
	
	public String getName() {

		return name;
	}

	public void setName(String name) {

		this.name = name;
	}

}
