/*
 * Back-button listener for the family park screen that simply finishes the activity it was given.
 */
package com.um.ushow.family;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
    final FamilyParadiseActivity activity;
    
    FinishClickListener(FamilyParadiseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
        
    }

}
