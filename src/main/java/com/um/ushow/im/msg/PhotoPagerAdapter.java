/*
 * Pager adapter for chat image viewing that builds a PhotoViewFragment for each position from that
 * photo node's display name and description.
 */
package com.um.ushow.im.msg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.um.ushow.data.PhotoNode;
import com.um.ushow.main.photoview.PhotoViewFragment;

import java.util.List;

class PhotoPagerAdapter extends FragmentStatePagerAdapter
{
    final ChatImagePagerActivity activity;

    /**
     * Holds PhotoNode entries and may be null, in which case the pager has zero pages.
     */
    private List photoNodes;

    public PhotoPagerAdapter(ChatImagePagerActivity activity, FragmentManager fm, List photoNodes)
    {
        super(fm);
        this.activity = activity;
        this.photoNodes = photoNodes;
    }

    @Override
    public Fragment getItem(int index)
    {
        // Each call builds a new fragment; the base state adapter keeps and restores fragment
        // state on its own.
        return getFragment(index);
    }

    @Override
    public int getCount()
    {
        return this.photoNodes == null ? 0 : this.photoNodes.size();
    }

    public PhotoViewFragment getFragment(int index)
    {
        return PhotoViewFragment.newInstance(((PhotoNode) this.photoNodes.get(index))
                .getDisplayName(), ((PhotoNode) this.photoNodes.get(index)).desc);
    }
}
