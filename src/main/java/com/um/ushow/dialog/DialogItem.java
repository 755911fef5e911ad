package com.um.ushow.dialog;

/**
 * One row of a ListDialog2 menu: the id reported to the listener and the text shown.
 */
public class DialogItem {
    /**
     * Reported to the listener in place of the row's position.
     */
    public int id;
    public String text;

    public DialogItem(int id, String text) {
        this.id = id;
        this.text = text;
    }
}
