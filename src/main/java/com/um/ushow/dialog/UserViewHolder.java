/*
 * Holds the name TextView of one UserListAdapter row, cached in the row's tag.
 */
package com.um.ushow.dialog;

import android.widget.TextView;

class UserViewHolder
{
	final UserListAdapter owner;
	
	TextView nameText;
	
	UserViewHolder(UserListAdapter owner)
	{
		this.owner = owner;
	}
}
