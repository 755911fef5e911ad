/*
 * Closes a live publish session on a background thread with AsyncTask. doInBackground delegates to
 * closePublish, and onPostExecute delegates to onPublishResult.
 */
package com.um.ushow.room;

import android.os.AsyncTask;

import com.um.publish.Publish;

/**
 * 结束直播
 * 
 */
class PublishCloseTask extends AsyncTask
{

  final ChatRoomActivity activity;
  protected Boolean closePublish(Object params[])
  {
    // A null publisher is skipped, and the task still returns true.
    if (publish != null)
      publish.publishClose();
    return Boolean.valueOf(true);
  }

  /**
   * Only passes the result on to the base onPostExecute.
   */
  protected void onPublishResult(Boolean boolean1)
  {
    super.onPostExecute(boolean1);
  }

  private final Publish publish;

  PublishCloseTask(ChatRoomActivity chatroommainactivity, Publish publish1)
  {
    super();
    activity = chatroommainactivity;
    publish = publish1;
  }
  
  protected Object doInBackground(Object aobj[])
  {
    return closePublish(aobj);
  }

  protected void onPostExecute(Object obj)
  {
    onPublishResult((Boolean)obj);
  }
}
