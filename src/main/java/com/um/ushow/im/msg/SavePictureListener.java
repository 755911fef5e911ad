/*
 * Saves the picture on the current viewer page as a JPEG file in the app image directory and
 * reports the outcome with a toast.
 */
package com.um.ushow.im.msg;

import android.content.DialogInterface;

import com.um.ushow.AppConfig;
import com.um.ushow.main.photoview.PhotoViewFragment;
import com.um.ushow.util.BitmapUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class SavePictureListener implements DialogInterface.OnClickListener
{
    final ChatImagePagerActivity activity;

    SavePictureListener (ChatImagePagerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // On a fragment pager adapter, instantiateItem returns the fragment already held for the
        // current position when one exists, so this reaches the shown page.
        PhotoViewFragment oneFragment = (PhotoViewFragment) activity.pager.getAdapter().instantiateItem(
                activity.pager, activity.pager.getCurrentItem());

        // A page whose image hasn't loaded has no drawable or bitmap, so the save stops early with
        // the same failure toast.
        if ((oneFragment.getDrawable() == null)
                || (oneFragment.getDrawable().getBitmap() == null))
        {
            UShowHelper.showToast(activity.getString(R.string.save_pic_fail), 0);
            return;
        }

        // The file name is "export" followed by the current time in milliseconds, giving
        // imageDir/export<millis>.jpg.
        String photoPath = new StringBuilder(String.valueOf(AppConfig.imageDir)).append("/export")
                .append(System.currentTimeMillis()).append(".jpg")
                .toString();

        if (BitmapUtil.saveBitmap(oneFragment.getDrawable().getBitmap(), photoPath))

        {
            UShowHelper.showToast(activity.getString(R.string.save_pic_success), 0);
        }
        else
        {
            UShowHelper.showToast(activity.getString(R.string.save_pic_fail), 0);
        }
    }
}
