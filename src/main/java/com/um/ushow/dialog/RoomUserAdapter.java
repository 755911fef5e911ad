/*
 * Feeds a list of user-name strings into list rows, reusing recycled rows through a view holder
 * kept in each row's tag.
 */
package com.um.ushow.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ys.youshow.R;

import java.util.List;

public class RoomUserAdapter extends BaseAdapter {
    
    /**
     * A raw List; each entry is cast to String in getView, so any other type there throws
     * ClassCastException.
     */
    private List users;
    private Context context;
    private LayoutInflater inflater;
    final RoomUserDialog owner;

    public RoomUserAdapter(RoomUserDialog owner,Context c,List u) {
    	this.owner = owner;
        context = c;
        inflater = LayoutInflater.from(context);
        users = u;
    }

    public int getCount() {
        return users.size();
    }

    /**
     * Returns the position itself, not the user entry.
     */
    public Object getItem(int arg0) {
        return arg0;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	// Returns null when the list is empty, though a list with no items is not normally asked
    	// for rows.
    	if(users.size() <= 0)
    		return null;
    	
        RoomUserViewHolder rh;
        // New rows get a holder stored as their tag, and recycled rows reuse that tag instead of
        // calling findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.roomuser_listitem, null);
            rh = new RoomUserViewHolder(this);
            rh.nameView = (TextView) convertView.findViewById(R.id.item_user_name);
            
            convertView.setTag(rh);
        } else {
        	rh = (RoomUserViewHolder) convertView.getTag();
        }
        
        String userName = (String)users.get(position);
        // A null entry leaves whatever name the recycled row showed before.
        if(userName != null) {
            rh.nameView.setText(userName);
        }
        return convertView;
    }
    
}
