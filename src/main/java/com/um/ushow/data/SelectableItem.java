package com.um.ushow.data;

/**
 * A choice of a room's video line (the room's "fmsdata"): its type, stream url, label and whether
 * it is selected.
 */
public class SelectableItem {
	public int type;
	public String value;
	public String label;
	/**
	 * Private, unlike the other fields, so selection changes only through setSelected; nothing
	 * here keeps just one item selected.
	 */
	private boolean selected;

	public SelectableItem(int type, String value, String label, boolean selected) {
		this.type = type;
		this.value = value;
		this.label = label;
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
