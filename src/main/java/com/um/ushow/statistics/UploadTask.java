/*
 * Runs on a background thread to send one encoded statistics payload over HTTP and report the
 * outcome to the service. The payload is encrypted with CryptoUtil and written as the request
 * body. The reply is then read, decrypted and parsed as a TLV message whose result code and
 * message go to onUploadFinished. Every path, including any exception, ends with a call to
 * onUploadFinished, which clears the service's reporting flag.
 */
package com.um.ushow.statistics;

import com.um.ushow.AppConfig;
import com.um.ushow.statistics.tlv.TlvMessage;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.CryptoUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

class UploadTask implements Runnable {
  final UBStatisticsService service;
  private final byte[] payload;

  UploadTask(UBStatisticsService service, byte[] payload) {
    this.service = service;
    this.payload = payload;
  }

  @Override
  public void run() {
    try {
      URL url = new URL("http://" + AppConfig.statsHost + "/unistatpenc.php");
      URLConnection urlConnection = url.openConnection();
      urlConnection.setDoInput(true);
      urlConnection.setDoOutput(true);
      urlConnection.connect();
      byte[] encrypted = CryptoUtil.encrypt(this.service, this.payload);
      OutputStream outputStream = urlConnection.getOutputStream();
      outputStream.write(encrypted);
      outputStream.close();

      InputStream inputStream = urlConnection.getInputStream();
      // The reply must fit in 8192 bytes; a longer one makes put throw, and the catch reports it
      // as failure code 1 with the exception text.
      ByteBuffer responseBuffer = ByteBuffer.allocate(8192);
      byte[] readBuffer = new byte[2048];
      int readSize = 0;
      while (true) {
        int available = inputStream.read(readBuffer);
        if (available == -1) {
          break;
        }
        responseBuffer.put(readBuffer, 0, available);
        readSize += available;
      }
      inputStream.close();
      if (readSize <= 0) {
        this.service.onUploadFinished(1,
            "网路异常，readSize = " + readSize);
        return;
      }
      // Only the bytes actually read are decrypted, not the unused zero tail of the 8192-byte
      // buffer.
      byte[] subBytes = AppUtil.subBytes(responseBuffer.array(), 0, readSize);
      byte[] decrypted = CryptoUtil.decrypt(this.service, subBytes);
      TlvMessage tlvMessage = new TlvMessage(
          ByteBuffer.wrap(decrypted), decrypted.length);
      this.service.onUploadFinished(
          ((Integer) tlvMessage.getResultCode().getValue()).intValue(),
          (String) tlvMessage.getResultMessage().getValue());
    } catch (Exception e) {
      this.service.onUploadFinished(1, e.toString());
    }
  }
}
