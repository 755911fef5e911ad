/*
 * Android service that uploads stored statistics once per start. onStart loads all pending
 * records, empties the store, encodes the records as a TLV message and hands the bytes to an
 * UploadTask on a new thread. UploadTask reports back through onUploadFinished, which stops the
 * service and, on failure, restores the records to the store. The reporting flag keeps a repeated
 * start from launching another upload while one is running.
 */
package com.um.ushow.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.um.ushow.database.VideoChatDatabaseHelper;
import com.um.ushow.statistics.tlv.TlvMessage;
import com.um.ushow.util.LogUtil;

import java.util.List;

public class UBStatisticsService extends Service {
  String tag = "UBStatistics";
  /**
   * Set just before the upload thread starts and cleared in onUploadFinished, which runs on that
   * upload thread.
   */
  boolean reporting = false;
  List pendingReports = null;

  private void uploadPayload(byte[] payload) {
    if ((payload != null) && (payload.length != 0)) {
      this.reporting = true;
      new Thread(new UploadTask(this, payload)).start();
    }
  }

  /**
   * Returns null if building or encoding the message throws, and uploadPayload then starts nothing
   * for that payload.
   */
  private byte[] encodeReports(List reports) {
    try {
      TlvMessage tlvMessage = new TlvMessage(reports);
      return tlvMessage.encode().array();
    } catch (Exception e) {
    }
    return null;
  }

  public void onUploadFinished(int retcode, String message) {
    this.reporting = false;
    if (retcode == 0) {
      LogUtil.log(tag, "success", 113);
    } else {
      // put the reports back so they are sent on the next run
      StatisticsReporter.saveReports(pendingReports);
      pendingReports = null;
      LogUtil.log(tag, message, 112);
    }
    stopSelf();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    VideoChatDatabaseHelper.closeAll();
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    try {
      if (reporting)
      {
        LogUtil.log(tag, "reporting", 113);
        return;
      }

      pendingReports = StatisticsReporter.loadPendingReports();
      if ((pendingReports != null) && (pendingReports.size() > 0)) {
        StatisticsReporter.hasPendingReports();
        LogUtil.log(tag, "start report", 113);
        uploadPayload(encodeReports(pendingReports));
      } else {
        LogUtil.log(tag, "nothing report", 113);
        stopSelf();
      }
    } catch (Exception e) {
      e.printStackTrace();
      stopSelf();
    }
  }
}
