/*
 * Shows the sum of the second and fourth counts on the owner's mention badge and hides the badge
 * when that sum is not positive.
 */
package com.um.ushow.feed;

import android.view.View;

class UnreadCountListener implements CountsListener {
	final FeedHost owner;
	UnreadCountListener(FeedHost owner) {
		this.owner = owner;		
	}

	@Override
	public void onCountsChanged(int first, int second, int third, int fourth) {
		// For example, 60 and 45 give 105, which is shown as 99+; 0 and 0 hide atBtnLayout.
		int totalUnread = second + fourth;
		// Nothing changes until the owner's atNumText exists.
		if (owner.atNumText != null) {
	        String atCountStr = "";
	        if (totalUnread > 0) {
	        	owner.atBtnLayout.setVisibility(View.VISIBLE);
	            if (totalUnread > 99) {
	            	atCountStr += "99+";
	            } else {
	            	atCountStr += totalUnread;
	            }
		        owner.atNumText.setText(atCountStr);
	        } else {
	        	owner.atBtnLayout.setVisibility(View.GONE);
	        }
			
		}
	}	
}
