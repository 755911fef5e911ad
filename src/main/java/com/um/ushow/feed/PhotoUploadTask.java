/*
 * Publishes a feed entry with photos: each photo without a server id is uploaded one at a time,
 * then all ids go out in one add-feed request. Photo replies carry the photo's position as serial,
 * the feed reply 1011 (type 0) or 1012 (other types), and both callbacks route on that serial.
 * Call start once to begin.
 */
package com.um.ushow.feed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.PublishData;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.util.PhotoUploader;
import com.ys.youshow.R;

public class PhotoUploadTask implements PacketCallback {
    Context context;
    
    PublishData publishData;
    /**
     * Failures so far across all photos and the feed request together; set to 0 only in the
     * constructor and never reset after a success.
     */
    private int retryCount;
    private PhotoUploader photoUploader;
    private ApiRequester requestService;
    
    public PhotoUploadTask(Context context, PublishData data) {
        this.publishData = data;
        this.context = context;
        requestService = UShowApp.getInstance().getRequestManager();

        if (this.publishData.type == 0) {
            photoUploader = new PhotoUploader(this.context, this, requestService, 3);
        } else {
            photoUploader = new PhotoUploader(this.context, this, requestService, 1);
        }
        
        retryCount = 0;
    }

    /**
     * Linear search by position, the serial each upload was submitted with; returns null when no
     * photo matches.
     */
    private PhotoNode findPhotoNode(int position) {
        int size = publishData.photos.size();
        PhotoNode node;
        
        for (int ii = 0; ii < size; ii++) {
            node = (PhotoNode) publishData.photos.get(ii);
            if (node.position == position)
                return node;
        }
        
        return null;
    }
    
    /**
     * Below 3 the count is incremented and uploadNext re-sends whatever is unfinished, since it
     * restarts from the first photo without an id.
     */
    private void handleFailure(boolean retry) {
        // A non-retryable failure, such as a rejected feed submission, still increments the count
        // and calls uploadNext. Once the count reaches 3 the failure notification is shown instead.
        if (retryCount >= 3) {
            
            if (publishData.type == 0) {
                DynamicsPublishActivity.showNotification(context,context.getString(R.string.publishfaied),context.getString(R.string.clicktorepublish), publishData, 1);
            } else {
                DynamicsPublishActivity.showNotification(context,context.getString(R.string.upphotofaied),context.getString(R.string.clicktoreupload), publishData, 1);
            }
        } else {
            retryCount++;
            uploadNext();
        }
    }
    
    /**
     * Returns false without sending anything once retryCount has reached 3, and returns false
     * after submitting one photo; true only when the feed request was sent.
     */
    private boolean uploadNext() {
        //make sure all photos are uploaded
        if (retryCount < 3) {
            int size = publishData.photos.size();
            for (int ii = 0; ii < size; ii++) {
                PhotoNode photoNode = (PhotoNode) publishData.photos.get(ii);
                // An id of -1 marks a photo not yet on the server; only the first such photo is
                // submitted, and its reply calls uploadNext again for the next one.
                if (photoNode.id == -1) {
                    // A photo with no file is submitted with its desc instead.
                    if (photoNode.file != null)
                        photoUploader.submit(UShowApp.getInstance().getUid(), photoNode.file, -1, photoNode.position);
                    else
                        photoUploader.submit(UShowApp.getInstance().getUid(), photoNode.desc, -1, photoNode.position);
                    return false;
                }
            }
            
            // Joins ids in list order with commas and no trailing comma, e.g. ids 5, 7, 9 become
            // "5,7,9".
            String mImgList = "";
            size = publishData.photos.size();
            for (int ii = 0; ii < size; ii++) {
                mImgList +=  ((PhotoNode)publishData.photos.get(ii)).id;
                if (ii < size-1) {
                    mImgList += ",";
                }
            }
            
            // Type 0 sends the text content under serial 1011; any other type sends empty content
            // under 1012, which the callbacks use to tell the two apart.
            if (publishData.type == 0) {
                UShowApp.getInstance().getRequestManager().requestAddFeed(this, 1011, publishData.content, mImgList, publishData.type, publishData.scope, publishData.extra);
            } else {
                ApiRequester requester = UShowApp.getInstance().getRequestManager();
                requester.requestAddFeed(this, 1012, "", mImgList, publishData.type, publishData.scope, publishData.extra);
            }
            
            return true;
        }
        return false;
    }
    
    public void start() {
        // Shows the in-progress notification (last argument 0) before the first upload.
        if (publishData.type == 0)
            DynamicsPublishActivity.showNotification(context, context.getString(R.string.publishing), "", publishData, 0);
        else
            DynamicsPublishActivity.showNotification(context, context.getString(R.string.uploading), "", publishData, 0);
        uploadNext();
    }

    @Override
    public void onStatus(int iErrorCode, String sErrorString, int serial) {
        if (serial == 1011) {
            handleFailure(true);
        } else if (serial == 1012) {
            handleFailure(true);
        } else {
            PhotoNode photoNode = findPhotoNode(serial);
            if (photoNode != null) {
                handleFailure(true);
            }
        }
    }

    @Override
    public void onResponse(HttpResponse2 packet, int serial) {
        if (serial == 1011) {
            if (packet != null && packet.isSuccess()) {
                DynamicsPublishActivity.showNotification(context, context.getString(R.string.publish_ok), "", publishData, 0);
                // bPhoto tells publishRefresh whether photos were attached; scope 1 is passed as
                // the first flag.
                boolean bPhoto = false;
                if (publishData.photos != null && publishData.photos.size() > 0)
                    bPhoto = true; //is published photo
                FeedDispatcher.publishRefresh((1 == publishData.scope), bPhoto);
                // The Handler is bound to the calling thread's looper; after 2000 ms the runnable
                // cancels and removes this task's notification.
                new Handler().postDelayed(new PublishSuccessRunnable(this), 2000);
                
            } else {
                handleFailure(false);
            }
        } else if (serial == 1012) {
            if (packet != null && packet.isSuccess()) {
                DynamicsPublishActivity.showNotification(context, context.getString(R.string.upphoto_ok), "", publishData, 0);
                new Handler().postDelayed(new UploadSuccessRunnable(this), 2000);
                // Sends a broadcast with action "beceiver_refresh", carrying the photo count as
                // "photonum" when photos exist.
                Intent intent = new Intent();
                if (publishData != null && publishData.photos != null) {
                    intent.putExtra("photonum", publishData.photos.size());
                    publishData.photos.size();
                }
                intent.setAction("beceiver_refresh");
                context.sendBroadcast(intent);
            } else {
                handleFailure(false);
            }
        } else {
            PhotoNode photoNode = findPhotoNode(serial);
            if (photoNode != null) {
                if (packet != null && packet.isSuccess()) {
                    // The server's copy supplies the new id in place of -1, so uploadNext moves on
                    // to the next unsent photo; a missing node counts as a failure.
                    PhotoNode node = packet.getPhotoNode();
                    if (node != null) {
                        photoNode.id = node.id;
                        photoNode.url = node.url;
                        photoNode.title = node.title;
                        photoNode.checked = node.checked;
                        photoNode.isLoaded = node.isLoaded;
                        uploadNext();
                    } else {
                        handleFailure(true);
                    }
                } else {
                    handleFailure(true);
                }
            } else {
                handleFailure(true);
            }
        }
    }
}
