package com.um.ushow.data;

/**
 * A choice of a room (a seat/stream line): id, value, label and whether it is selected.
 */
public class SelectableItem {
	public int id;
	public String value;
	public String label;
	private boolean selected;

	public SelectableItem(int id, String value, String label, boolean selected) {
		this.id = id;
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
