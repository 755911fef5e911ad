/*
 * Feeds ListDialog2's list view with one row per DialogItem, showing its text, tagging the row
 * with the item and making the dialog the row's click listener so ListDialog2.onClick can read the
 * item's id.
 */
package com.um.ushow.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ys.youshow.R;

class ChoiceAdapter extends BaseAdapter{
    final ListDialog2 dialog;
    private DialogItem[] items;
    LayoutInflater inflater;
    public ChoiceAdapter(ListDialog2 dialog1, DialogItem[] items) {
        dialog = dialog1;
        inflater = LayoutInflater.from(dialog.activity);
        this.items = items;
    }

    @Override
    public int getCount() {
    	// A null array gives an empty list.
    	return items==null?0:items.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call; the recycled view passed in is not reused.
        View item = inflater.inflate(R.layout.dialog_chatselect_item, null);
        ((TextView)item.findViewById(R.id.content_tv)).setText(items[i].text);
        item.setTag(items[i]);
        item.setOnClickListener(dialog);
        
        // The last row gets the bottom-edge selector, every other row the plain one.
        if(i==getCount()-1){
        	item.setBackgroundResource(R.drawable.dialog_down_btn_selector);
        }else{
        	item.setBackgroundResource(R.drawable.dialog_bg3_btn_selector);
        }
        
        return item;
    }
}
