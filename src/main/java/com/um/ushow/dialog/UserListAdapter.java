/*
 * Supplies rows for a list of user names held in a List of Strings. Each row gets a rounded
 * background chosen by its position. Rows are recycled through a UserViewHolder stored in the
 * view's tag.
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

public class UserListAdapter extends BaseAdapter
{
	final SelectDialog owner;
	private Context context;
	private LayoutInflater inflater;
	private List users;
	
	public UserListAdapter(SelectDialog owner, Context context, List users)
	{
		this.owner = owner;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		
		this.users = users;
	}
	
	@Override
	public int getCount()
	{
		return users.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the user entry.
		return position;
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		UserViewHolder holder = null;
		
		// With an empty list, null is returned.
		if(users.size() <= 0)
		{
			convertView = null;
		} else
		{
			// A new row is inflated only when there is no recycled view. Otherwise the holder
			// cached in the tag is reused, which avoids a findViewById call for each row.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.roomuser_listitem, null);
				holder = new UserViewHolder(UserListAdapter.this);
				holder.nameText = (TextView) convertView.findViewById(R.id.item_user_name);
				convertView.setTag(holder);
			} else
			{
				holder = (UserViewHolder) convertView.getTag();
			}
			
			int count = getCount();
			// Example with 3 rows: row 0 gets the top background, row 1 the middle one and row 2
			// the bottom one. A single row gets the fully rounded background.
			if(position == count - 1)
			{
				if(position == 0)
				{
					convertView.setBackgroundResource(R.drawable.room_popmemu_item_radius);
				} else
				{
					convertView.setBackgroundResource(R.drawable.room_popmemu_item_bottom);
				}
			} else if(position == 0)
			{
				convertView.setBackgroundResource(R.drawable.room_popmemu_item_top);
			} else
			{
				convertView.setBackgroundResource(R.drawable.room_popmemu_item_bg);
			}
			
			// Entries are cast to String. The text is set only for non-null entries.
			String temp = (String) users.get(position);
			if(temp != null)
			{
				holder.nameText.setText(temp);
			}
		}
		
		return convertView;
	}
	
}
