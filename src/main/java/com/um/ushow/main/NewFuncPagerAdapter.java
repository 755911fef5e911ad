package com.um.ushow.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.ys.youshow.R;

public class NewFuncPagerAdapter extends PagerAdapter {

    final NewFuncShowActivity activity;

    public NewFuncPagerAdapter(NewFuncShowActivity arg0) {
        activity = arg0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Each page is inflated fresh, and nothing is reused across positions.
        View view = activity.getLayoutInflater().inflate(R.layout.include_newfuncshow_view, null);
        ImageView imgview = (ImageView) view.findViewById(R.id.view_iv);
        imgview.setImageResource(activity.pageImages[position]);
        // Only the last page shows the button, and the button closes the activity.
        if (position == (activity.pageImages.length - 1)) {
            View viewBtn = view.findViewById(R.id.view_btn);
            viewBtn.setVisibility(View.VISIBLE);
            viewBtn.setOnClickListener(new NewFuncFinishListener(this));
        }
        // The page view is added to activity.viewPager, not to container, and destroyItem removes
        // nothing.
        activity.viewPager.addView(view);
        return view;
    }

    @Override
    public void destroyItem(View arg0, int arg1, Object arg2) {

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        // Fixed at 3, so pageImages must hold at least three entries.
        return 3;
    }
}
