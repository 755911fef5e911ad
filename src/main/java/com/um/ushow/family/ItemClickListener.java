/*
 * Opens the personal home screen of a family member tapped in the activity's list. It acts only
 * while the member tab is selected; taps on other tabs do nothing.
 */
package com.um.ushow.family;

import android.view.View;
import android.widget.AdapterView;

import com.um.ushow.data.FamilyMember;
import com.um.ushow.data.UserInfo;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.ys.youshow.R;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final FamilyActivity activity;
    
    ItemClickListener(FamilyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (activity.currentTab == R.id.member_tab) {
            // the adapter stores the item position as the row view's id
            FamilyMember member = (FamilyMember) activity.memberAdapter.getItem(view.getId());
            if(member!=null){
                StatisticsReporter.logMemberItemClick();
                // Only the uid is copied into the new UserInfo, so the person screen starts from
                // the uid alone.
                UserInfo userInfo = new UserInfo();
                userInfo.setUid(member.getUid());
                PersonHomeActivity.startFromUser(userInfo, activity);
            }
        }
    }

}
