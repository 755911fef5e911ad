/*
 * Writes a bitmap as a full-quality JPEG to PersonEditActivity.takePhotoPath. It then posts one
 * runnable to the activity's handler: on success it replays the photo result, and on a failed
 * compress or an IOException it reports that the update failed.
 */
package com.um.ushow.account;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveBitmapTask implements Runnable {
    final PersonEditActivity activity;
    private final Bitmap bitmap;

    SaveBitmapTask(PersonEditActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        File newFile = new File(PersonEditActivity.takePhotoPath);
        try {
            FileOutputStream fos = new FileOutputStream(newFile);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                fos.close();
                // 保存成功后按拍照返回结果处理
                activity.handler.post(new NotifySaveSuccessRunnable(this));
            } else {
                // A false result from compress still closes the stream, then counts as a failure.
                fos.close();
                activity.handler.post(new UpdateFailedRunnable(this));
            }
        } catch (IOException e) {
            // Any IOException, whether from opening, flushing or closing, lands here and takes the
            // fallback failure path.
            activity.handler.post(new UpdateFailedFallbackRunnable(this));
        }
    }
}
