/*
 * Downloads one APK over HTTP on its own thread into the DownloadInfo's file path, resuming from
 * the saved byte count with a Range header. run() posts an encrypted parameter body and accepts
 * 200 (restart at offset 0) or 206 (seek to the saved offset). It checks the content length
 * against free storage, then reads 100 KB chunks, saving the byte count to DownloadConfig after
 * each write and pausing between chunks in proportion to the service's task count. The
 * DownloadInfo status, which setStatus or pauseDownload can change from another thread, is checked
 * between steps to stop, delete or finish. Each exit other than an abort removes the task from the
 * service and reports the outcome through handler messages and broadcasts; completion also posts a
 * statistics request.
 */
package um.marketsdk.android.downloadmanagement.downloader;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.um.UmUtilTools.UmEnDec;
import com.um.network.params.UMCommonNetworkParams;
import com.um.statistics.util.StatisticsFormatter;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import um.marketsdk.android.ParamsSigner;
import um.marketsdk.android.downloadmanagement.db.DownloadConfig;
import um.marketsdk.android.downloadmanagement.util.FileUtil;
import um.marketsdk.android.network.crashlog.DebugConfig;

public class DownloadThread extends Thread {
  /**
   * The owning service; its handlers list, task registry, context and broadcast helpers are used
   * directly.
   */
  final DownloadManagerService service;
  public boolean debug = false;
  /**
   * Package-visible so the receiver can read a task's name and element flag. run() updates its
   * byte counts in place as data arrives.
   */
  DownloadInfo downloadInfo;

  public DownloadThread(DownloadManagerService thiz, DownloadInfo downloadInfo)
  {
    this.service = thiz;
    this.downloadInfo = downloadInfo;
  }
  
  /**
   * The common auth parameters are joined with the given statistics string, encoded, then
   * encrypted with the statistics key and posted to the stats host; the marketsdk.stats.host
   * system property can override that host. Only the response code is read and logged. An
   * IOException is printed and swallowed, so a failed report never changes the download outcome.
   */
  private void reportStatistics(String dataToReporting)
  {
    String registParam = UMCommonNetworkParams.getCommonUrlParamsWithAuthStr(this.service.context);
    String StatisticString = new StringBuilder(String.valueOf(registParam)).append(dataToReporting).toString();
    String newstring = ParamsSigner.encode(StatisticString);
    newstring = ParamsSigner.encrypt(newstring, ParamsSigner.statisticsKey);
    try {
      String urlStatistics = "http://" + System.getProperty("marketsdk.stats.host", "stats.example") + "/rect/marketdown.php";
      HttpURLConnection conn = this.service.openPostConnection(urlStatistics, newstring, true, -1);
      int responseCode = conn.getResponseCode();   
      Log.i("DownloadManagerService", (new StringBuilder("responseCode=")).append(responseCode).toString());
      } catch (IOException e) {
        e.printStackTrace();
      }
  }

  private boolean isNotNull(Object obj) {
    if(obj!=null) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Returns true only for status 2. Every caller in run() returns at once on true, skipping
   * broadcasts, DB writes and task removal; pauseDownload(2) does its own DB update and task
   * removal.
   */
  private boolean shouldAbort() {
    boolean result = false;
    if (getStatus() == 2) {
      result = true;
      if(debug) Log.i("======DownloadThread======", "===============need give up thread==================");
    }
    return result;    
  }
  
  /**
   * A new Message is built per handler because one Message instance cannot be queued twice. Each
   * carries this thread's DownloadInfo object as obj.
   */
  private void notifyHandlers(int eventCode) {
    int handlersize = this.service.handlers.size();
    for (int i = 0; i < handlersize; i++) {
      Message msg = new Message();
      msg.what = eventCode;
      msg.obj = downloadInfo;
      ((Handler) this.service.handlers.get(i)).sendMessage(msg);
    }    
  }
  
  public int getStatus() {
    return this.downloadInfo.getDownStatus();
  }

  /**
   * Saves the status to DownloadConfig as well, but unlike pauseDownload it leaves the task
   * registered with the service.
   */
  public void setStatus(int status) {
    this.downloadInfo.setDownStatus(status);
    DownloadConfig.updateDownloadStatus(this.downloadInfo.getDown_elementflag(), status);
  }

  /**
   * The running loop sees the new status only at its next check, so a chunk read already in
   * progress still finishes first.
   */
  public void pauseDownload(int status) {
    if(debug) Log.i("======DownloadThread======", "===============pauseDownLoad==================");
    this.downloadInfo.setDownStatus(status);
    DownloadConfig.updateDownloadStatus(this.downloadInfo.getDown_elementflag(), status);
    this.service.removeTask(this.downloadInfo.getDown_elementflag());
  }

  @Override
  public void run() {
      HttpURLConnection conn = null;
      RandomAccessFile fc = null;
      BufferedInputStream bis = null;
      // 102400 bytes is the buffer size, and it is also the maximum length passed to each read.
      byte[] fill = new byte[102400];
      int downCurrentBytes = 0; 
      int fileSize = 0;
      int needDownSize = 0;
      int responseCode = 0;
      int len;
      // Counts chunks since the last progress message; it is reset to 0 when a message is sent.
      int msgtoUi = 0;
      String statisticLable = "";
      
      String statisticString1 = "";
      
      try {
        if(debug) Log.i("======DownloadThread======", "===============download start=============");
        String dataNewString = UMCommonNetworkParams.getCommonUrlParamsWithAuthStr(this.service.context);
        dataNewString = ParamsSigner.encode(dataNewString);
        // The statistics label is the URL text after "/apk/" up to "?". For example,
        // ".../apk/abc.apk?v=1" gives "abc.apk". The label stays empty when there is no "/apk/".
        if((this.downloadInfo.getDownApkUrl()!= null)) 
        {
         int off1 = this.downloadInfo.getDownApkUrl().indexOf("/apk/");
         int off2 = this.downloadInfo.getDownApkUrl().indexOf("?");                
         if(off1>=0)
         {
          if(off2>=0)
          {
            statisticLable =this.downloadInfo.getDownApkUrl().substring(off1+5, off2);
          }
          else
          {
            statisticLable =this.downloadInfo.getDownApkUrl().substring(off1+5);
          }
         }
        } 
        statisticString1 = StatisticsFormatter.format(1,statisticLable,this.downloadInfo.getAdddownListStyle());
        File mybTmpFile = new File(this.downloadInfo.getDownApkPath());
        // The request is a POST with a body, and the body is fully written before getResponseCode,
        // so the server receives the parameters with the download request.
        conn = (HttpURLConnection) new URL(this.downloadInfo.getDownApkUrl()).openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);
        conn.setReadTimeout(60000);// 超时
        conn.setConnectTimeout(30000);// 超时
        //开始断点续传
        if(this.downloadInfo.getDownCurrentBytes() > 0 )
        {
         // The header is sent only when bytes are already saved. For example, 5000 saved bytes
         // send "bytes=5000-"; with 0 saved the whole file is requested.
         conn.setRequestProperty("Range", "bytes=" + this.downloadInfo.getDownCurrentBytes() + "-");
        }
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 (KHTML, like Gecko) Chrome/0.2.149.27 Safari/525.13");
        conn.setRequestProperty("Connection", "Keep-Alive");
        // The encoded parameters are encrypted with the post key, then URL-decoded before writing.
        // DataOutputStream.writeBytes writes only the low byte of each char.
        String dataNewString0 = UmEnDec.EncData(service.context.getApplicationContext() ,
            dataNewString.getBytes(), ParamsSigner.postKey.getBytes());
        if(DebugConfig.TRACE_ENABLED)
          Log.i("PARAMS_CHECK: Post_Body:  ", dataNewString0);
        
        String dataNewString0S = URLDecoder.decode(dataNewString0);
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        dos.writeBytes(dataNewString0S);
        dos.flush();
        dos.close();    
        // Blocks until response headers arrive, bounded by the 30 s connect and 60 s read
        // timeouts. The abort check that follows catches a pause made during that wait.
        responseCode = conn.getResponseCode();
        if(shouldAbort()) {
          return;
        }
        if(debug) Log.i("======DownloadThread======", "Threadid===" + Thread.currentThread().getId() + this.downloadInfo.getDownPackageName() + "=======Response code :" + responseCode);
        if (HttpURLConnection.HTTP_OK == responseCode) {
          // A 200 means the whole file is coming even if a Range was sent, so writing restarts at
          // offset 0, the byte count resets and the total becomes the content length.
          fc = new RandomAccessFile(mybTmpFile, "rw");
          fc.seek(0);
          this.downloadInfo.setDownCurrentBytes(0);
            
          fileSize = conn.getContentLength();
          if(debug) Log.i("======DownloadThread======", "Threadid===" + Thread.currentThread().getId() + this.downloadInfo.getDownPackageName() + "=======fileSize=" + fileSize);          
          this.downloadInfo.setDownTotalBytes(fileSize);
          DownloadConfig.updateTotalBytes(this.downloadInfo.getDown_elementflag(), this.downloadInfo.getDownTotalBytes());
          if(fileSize <= 0) {
            throw new Exception("======fileSize<=0======");
          }
          // Free storage must exceed the file size by at least DownloadManagerService.maxFileSize;
          // otherwise the outer catch handles the failure.
          if(fileSize > (FileUtil.getAvailableStorageSize()-DownloadManagerService.maxFileSize)) {
            throw new Exception("======sdcard space not enough======");
          }
          bis = new BufferedInputStream(conn.getInputStream());
          if(debug) Log.i("======DownloadThread======", "Threadid===" + Thread.currentThread().getId() + this.downloadInfo.getDownPackageName() + "=======responseCode=" + responseCode + ",downCurrentBytes=" +this.downloadInfo.getDownCurrentBytes() + ",TotalBytes=" +this.downloadInfo.getDownTotalBytes());
        } else if (206 == responseCode) {
          // A 206 response continues at the saved offset, and its content length is only the
          // remaining bytes. The total is set from it only when nothing was saved, so a resumed
          // download keeps the total stored by its first response.
          fc = new RandomAccessFile(mybTmpFile, "rw");
          fc.seek(this.downloadInfo.getDownCurrentBytes());
          
          needDownSize = conn.getContentLength();
          if (this.downloadInfo.getDownCurrentBytes() == 0) {
            this.downloadInfo.setDownTotalBytes(needDownSize);
            DownloadConfig.updateTotalBytes(
                this.downloadInfo.getDown_elementflag(),
                this.downloadInfo.getDownTotalBytes());
          }
          if(needDownSize <= 0) {
            throw new Exception("======needDownSize<=0======");
          }
          if(needDownSize > (FileUtil.getAvailableStorageSize() - DownloadManagerService.maxFileSize)) {
            throw new Exception("======sdcard space not enough======");
          }
          if(debug) Log.i("======DownloadThread======", "Threadid===" + Thread.currentThread().getId() + this.downloadInfo.getDownPackageName() + "=======needDownSize=" + needDownSize);
          bis = new BufferedInputStream(conn.getInputStream());
          if(debug) Log.i("======DownloadThread======", "Threadid===" + Thread.currentThread().getId() + this.downloadInfo.getDownPackageName() + "=======responseCode=" + responseCode + ",downCurrentBytes=" +this.downloadInfo.getDownCurrentBytes() + ",TotalBytes=" +this.downloadInfo.getDownTotalBytes());
        } else {
          // Any other response code goes to the outer catch, which marks a failure unless the
          // status or byte counts say otherwise.
          throw new Exception(
              "======getResponseCode other code======");
        }
        if(shouldAbort()) {
          return;
        }
        // The local counter starts from the saved offset, which is 0 after a 200 reset.
        downCurrentBytes = this.downloadInfo.getDownCurrentBytes();
        // Only the stored row gets status 4; the in-memory status of downloadInfo is left
        // unchanged here.
        DownloadConfig.updateDownloadStatus(this.downloadInfo.getDown_elementflag(), 4);
        this.service.sendDownloadBroadcast("um.marketsdk.appstate.update",
            "down_update_extra",
            "down_update_extra", "down_status_download_data_key",
            downloadInfo);
          
        this.service.sendBroadcastExtra("down_update_extra",
            "um.marketsdk.android.action.downloadmanage",
            "down_manage_extra");

        // Each pass checks in this order: abort, status 8 (row deleted, task removed, handler
        // event 16384), status 7 (stored, task removed), status 2, and only then reads one chunk.
        for(;;) {
          if(debug) Log.i("======DownloadThread======", "Threadid===" + Thread.currentThread().getId() + this.downloadInfo.getDownPackageName() + "=======while curstatus=" +this.downloadInfo.getDownStatus());
          if(shouldAbort()) {
            return;
          }
          if(this.downloadInfo.getDownStatus() == 8) {
          	if(debug) Log.i("======DownloadThread======", "Threadid===" + Thread.currentThread().getId() + this.downloadInfo.getDownPackageName() + "=======curstatus=" + 8);
            DownloadConfig.deleteDownload(this.downloadInfo.getDown_elementflag());
            this.service.removeTask(this.downloadInfo.getDown_elementflag());

            notifyHandlers(16384);
            this.service.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "down_update_extra", "down_status_download_data_key", downloadInfo);
            this.service.sendBroadcastExtra("down_update_extra", "um.marketsdk.android.action.downloadmanage", "down_manage_extra");
            break;
          }
          if (this.downloadInfo.getDownStatus() == 7) {
          	DownloadConfig.updateDownloadStatus(this.downloadInfo.getDown_elementflag(), 7);
            this.service.removeTask(this.downloadInfo.getDown_elementflag());
            this.service.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "down_update_extra", "down_status_download_data_key", downloadInfo);
              
            this.service.sendBroadcastExtra("down_update_extra", "um.marketsdk.android.action.downloadmanage", "down_manage_extra");
            break;
          }
          if (this.downloadInfo.getDownStatus() == 2) {
            if(debug) Log.i("======DownloadThread======", "Threadid===" + Thread.currentThread().getId() + this.downloadInfo.getDownPackageName() + "=======curstatus=" + 2);
            this.service.removeTask(this.downloadInfo.getDown_elementflag());
            DownloadConfig.updateDownloadStatus(this.downloadInfo.getDown_elementflag(), 2);

            notifyHandlers(2);

            this.service.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "down_update_extra", "down_status_download_data_key", downloadInfo);
              
            this.service.sendBroadcastExtra("down_update_extra", "um.marketsdk.android.action.downloadmanage", "down_manage_extra");
            break;
          } else {
            // A failure in read, write, DB update or sleep inside this try ends the loop through
            // the inner catch rather than the outer one.
            try {
              if(shouldAbort()) {
                return;
              }
              len = bis.read(fill, 0, 102400);
              if(debug) Log.i("======DownloadThread======", "Threadid===" + Thread.currentThread().getId() + "=========len============" +len);
              // End of stream before the saved total is reached is thrown as a failure. Reaching
              // the total completes the download, reporting statistics before the status is
              // stored.
              if (-1 == len) {
                if (this.downloadInfo.getDownCurrentBytes() < this.downloadInfo.getDownTotalBytes()) {
                  throw new Exception("=========get data null========");
                } else {
                  reportStatistics(statisticString1);
                  
                  DownloadConfig.updateDownloadStatus(this.downloadInfo.getDown_elementflag(), 5);
                  this.service.removeTask(this.downloadInfo.getDown_elementflag());
                  notifyHandlers(4096);
                    
                  this.service.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "apk_down_complete", "down_status_download_data_key", downloadInfo);
                    
                  this.service.sendBroadcastExtra("apk_down_complete", "um.marketsdk.android.action.downloadmanage", "down_manage_extra");
  
                  break;
                }
              }
                
              // The byte count is saved to DownloadConfig after each write, so a later Range
              // resume starts right after the last written chunk. For example, 5000 saved bytes
              // plus a full 102400-byte chunk give 107400.
              fc.write(fill, 0, len);
              downCurrentBytes += len;
              this.downloadInfo.setDownCurrentBytes(downCurrentBytes);
              DownloadConfig.updateCurrentBytes(this.downloadInfo.getDown_elementflag(), this.downloadInfo.getDownCurrentBytes());
              // A progress message (8192) goes out on every 7th chunk, as msgtoUi counts 0 to 6.
              // Each chunk then sleeps (taskCount − 1) × 120 ms: no delay with 1 task, 240 ms with
              // 3.
              if (this.downloadInfo.getDownCurrentBytes() < this.downloadInfo.getDownTotalBytes()) {
                if(debug) Log.i("======DownloadThread======", "Threadid===" + Thread.currentThread().getId() + this.downloadInfo.getDownPackageName() + "=======Downloading====downCurrentBytes=" +this.downloadInfo.getDownCurrentBytes() + ",TotalBytes=" +this.downloadInfo.getDownTotalBytes() + ",fileProgress=" + downCurrentBytes+ "msgtoUi=" + msgtoUi);
                //每读取7次才发一次进度消息
                if(msgtoUi>=6)
                {
                  //发msg，更新界面
                  notifyHandlers(8192);
                  msgtoUi = 0;
                  sleep((service.getTaskCount() - 1) * 120);
                }
                else
                {
                  msgtoUi++;
                  sleep((service.getTaskCount() - 1) * 120);
                }
              } else {
                // The download completes here when the byte count reaches the total without
                // waiting for end of stream. The status is stored before statistics are reported,
                // the reverse of the order at end of stream.
                DownloadConfig.updateDownloadStatus(this.downloadInfo.getDown_elementflag(), 5);
                reportStatistics(statisticString1);
                this.service.removeTask(this.downloadInfo.getDown_elementflag());
                notifyHandlers(4096);
                this.service.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "apk_down_complete", "down_status_download_data_key", downloadInfo);                      
                this.service.sendDownloadBroadcast("um.marketsdk.android.action.downloadmanage", "down_manage_extra", "apk_down_complete", "down_status_download_data_key", downloadInfo);
                break;
              }
            } catch (Exception e) {
              if(debug) Log.i("======DownloadThread======", "Threadid===" + Thread.currentThread().getId() + this.downloadInfo.getDownPackageName() +"========downfile====Exception========" + e.toString());
              // Any chunk-level failure stores status 7, removes the task and broadcasts
              // apk_down_fail on both actions, unless status 2 was set meanwhile.
              if(shouldAbort()) {
                return;
              }
              DownloadConfig.updateDownloadStatus(this.downloadInfo.getDown_elementflag(), 7);
              this.service.removeTask(this.downloadInfo.getDown_elementflag());
              this.service.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "apk_down_fail", "down_status_download_data_key", downloadInfo);
                
              this.service.sendDownloadBroadcast("um.marketsdk.android.action.downloadmanage", "down_manage_extra","apk_down_fail", "down_status_download_data_key", downloadInfo);
              break;
            }
          }
        }
        // These closes run only after the loop breaks; the finally block closes again and ignores
        // IOException, which also covers the abort returns.
        bis.close();
        fc.close();
      } catch (Exception e) {
        //网络异常
        if(debug && isNotNull(this.downloadInfo)) {
          Log.i("======DownloadThread======", "Threadid===" + Thread.currentThread().getId() + this.downloadInfo.getDownPackageName() +"===httprequest====Exception" + e.toString());
        }
        // The outer catch handles failures before the loop, such as connecting, an unexpected
        // response code or failed size checks. A status of 8 deletes the download. An incomplete
        // download, or one with no known total, is marked 7. A download whose saved bytes already
        // reach a positive total is treated as complete.
        if(shouldAbort()) {
          return;
        }
        if (this.downloadInfo.getDownStatus() == 8) {
        	DownloadConfig.deleteDownload(this.downloadInfo.getDown_elementflag());
          this.service.removeTask(this.downloadInfo.getDown_elementflag());
          notifyHandlers(16384);
          this.service.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "down_update_extra", "down_status_download_data_key", downloadInfo);
          this.service.sendBroadcastExtra("down_update_extra", "um.marketsdk.android.action.downloadmanage", "down_manage_extra");
        } else if (this.downloadInfo.getDownCurrentBytes() < this.downloadInfo.getDownTotalBytes() || this.downloadInfo.getDownTotalBytes() <= 0) {
        // http conn exception
        DownloadConfig.updateDownloadStatus(this.downloadInfo.getDown_elementflag(), 7);
        this.service.removeTask(this.downloadInfo.getDown_elementflag());
          
        // The failure broadcast is chosen by cause: storage not mounted first, then not enough
        // space, else a generic failure. The space check uses fileSize after a 200 and
        // needDownSize otherwise, which stays 0 unless a 206 was read.
        if (!FileUtil.isExternalStorageMounted()) {
          this.service.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "sd_not_exist", "down_status_download_data_key", downloadInfo);
          this.service.sendBroadcastExtra("sd_not_exist", "um.marketsdk.android.action.downloadmanage", "down_manage_extra");
        } else if ((responseCode == HttpURLConnection.HTTP_OK ? fileSize : needDownSize) > (FileUtil.getAvailableStorageSize() - DownloadManagerService.maxFileSize)) {
          this.service.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "sd_not_enough_space", "down_status_download_data_key", downloadInfo);
          this.service.sendBroadcastExtra("sd_not_enough_space", "um.marketsdk.android.action.downloadmanage", "down_manage_extra");
        } else {
            this.service.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "apk_down_fail", "down_status_download_data_key", downloadInfo);
                
            this.service.sendDownloadBroadcast("um.marketsdk.android.action.downloadmanage", "down_manage_extra", "apk_down_fail", "down_status_download_data_key", downloadInfo);
          } 
        } else {
          // Saved bytes already reaching a positive total means the file is whole, so the same
          // completion events are sent as in the loop.
          DownloadConfig.updateDownloadStatus(this.downloadInfo.getDown_elementflag(), 5);
          this.service.removeTask(this.downloadInfo.getDown_elementflag());
          notifyHandlers(4096);
              
          this.service.sendDownloadBroadcast("um.marketsdk.appstate.update", "down_update_extra", "apk_down_complete", "down_status_download_data_key", downloadInfo);
          this.service.sendDownloadBroadcast("um.marketsdk.android.action.downloadmanage", "down_manage_extra", "apk_down_complete", "down_status_download_data_key", downloadInfo);
          //上报下载结束
          reportStatistics(statisticString1);
        } 
      } finally {
        try {
          if (bis != null) bis.close();
        } catch (IOException e) {
        }
        try {
          if (fc != null) fc.close();
        } catch (IOException e) {
        }
      }
    }
}
