/*
 * Pager adapter with exactly two pages. The family head info view is page 0 and the description
 * view is page 1, both owned by the activity.
 */
package com.um.ushow.family;

import android.support.v4.view.PagerAdapter;
import android.view.View;

class PagerChangeListener extends PagerAdapter {

    final FamilyActivity activity;
    
    PagerChangeListener(FamilyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are keyed by the view itself, matching what instantiateItem returns.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Every position other than 0 maps to the description view.
        if (position == 0) {
            activity.viewPager.addView(activity.familyHeadInfo);
            return activity.familyHeadInfo;
        } else {
            activity.viewPager.addView(activity.descView);
            return activity.descView;
        }
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

}
