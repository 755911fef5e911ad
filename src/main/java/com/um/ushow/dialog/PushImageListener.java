/*
 * Receives the push image from the loader, scales it to the dialog width while keeping its aspect
 * ratio, sets it as the push view's background and shows the dialog. A failed load or a null
 * drawable leaves the dialog unshown.
 */
package com.um.ushow.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class PushImageListener implements com.um.ushow.room.catalog.ImageLoadListener {

    final PushDialog dialog;

    PushImageListener(PushDialog pushDialog) {
        dialog = pushDialog;
    }

    @Override
    public void onLoadFailed(Integer position, String url) {
    }

    @Override
    public void onLoaded(Integer position, String url, Drawable drawable) {
        if (drawable != null) {
            // A drawable that is not a BitmapDrawable fails the cast and is caught, so the dialog
            // is not shown.
            try {
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                dialog.computeImageHeight(bitmap.getWidth(), bitmap.getHeight());
                bitmap = com.um.ushow.util.BitmapUtil.resize(bitmap, dialog.imageWidth, dialog.imageHeight);
                // The view is made 5 px shorter than the scaled image.
                dialog.pushImageView.getLayoutParams().height = dialog.imageHeight - 5;
                BitmapDrawable db = new BitmapDrawable(bitmap);
                dialog.pushImageView.setBackgroundDrawable(db);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
