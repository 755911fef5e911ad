/*
 * Sends feedback off the main thread. doInBackground builds a query-style parameter string, adds
 * the message, package name and user id, encrypts it with cryptKey, encodes the bytes and writes
 * them as the request body. The reply's integer at byte offset 8 becomes resultCode, and
 * onPostExecute gives the listener true only when the send finished and that code is 0. This class
 * reads context, listener, message, qq, phone and cryptKey without assigning them, so the caller
 * fills them before execute.
 */
package com.um.ushow.settings;

import android.content.Context;
import android.os.AsyncTask;

import com.um.network.params.UMCommonNetworkParams;
import com.um.ushow.UShowApp;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.CryptoUtil;
import com.um.ushow.util.HashUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;

public class FeedbackTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private FeedbackResultListener listener;
    private String message;
    private int resultCode;
    String qq;
    String phone;
    String cryptKey;

    private boolean sendFeedback()
    {
        boolean bRet = false;

        try
        {
            URL url = new URL("http://feedback.appservice.example/feedback2.aspx?");
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.connect();

            OutputStream outputStream = conn.getOutputStream();

            String buf = buildParams();
            buf += "&msg=";
            buf += new String(message.getBytes(), "UTF-8");

            UMCommonNetworkParams.init(context);
            buf += "&";
            buf += AppUtil.appendPackageName(context);
            buf += "&usr=";
            buf += UShowApp.getInstance().getUid();

            String msgstr = buf;
            // The output buffer is the string length plus 2048 bytes of headroom; encrypt returns
            // how many bytes it wrote, and only that prefix is encoded and sent.
            byte [] sendBytes = new byte[ 2048 + msgstr.length() ];
            int SendLen = CryptoUtil.encrypt(this.context, msgstr.getBytes(), sendBytes, cryptKey);
            byte[] encBytes = AppUtil.subBytes(sendBytes, 0, SendLen);
            String encStr = HashUtil.encode(encBytes);

            outputStream.write(encStr.getBytes());
            outputStream.close();

            InputStream is = conn.getInputStream();
            // The reply goes into a fixed 4096-byte buffer; a longer reply overflows it, and the
            // catch below turns that into a false result.
            ByteBuffer recvBuffer = ByteBuffer.allocate(4096);
            byte[] b = new byte[ 2048 ];
            int len = -1;
            int nTotalLen = 0;
            while ((len = is.read(b)) != -1) {
                recvBuffer.put(b, 0, len);
                nTotalLen += len;
            }
            is.close();
            recvBuffer.array();
            // An empty reply returns false and leaves resultCode unchanged.
            if( nTotalLen == 0 )
            {
                return bRet;
            }
            byte[] dst = new byte[nTotalLen];
            recvBuffer.position(0);
            recvBuffer.get(dst, 0, nTotalLen );
            recvBuffer.rewind();
            // the result code is stored at byte offset 8 of the response
            recvBuffer.position(8);
            // ByteBuffer reads big-endian by default, so bytes 8 to 11 are taken high byte first;
            // for example 00 00 00 01 gives 1, which onPostExecute reports as failure.
            int resultCode = recvBuffer.getInt();
            this.resultCode = resultCode;
            bRet = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bRet;
    }

    private String buildParams()
    {
        StringBuilder builder = new StringBuilder();

        String data = "";
        data += "&pver=" + "01.01";
        data += "&apid=" + UMCommonNetworkParams.getAid();

        // If data holds an "&rbd=" pair, its value is replaced with getAbd() and everything from
        // the next '&' on is kept; otherwise data is used unchanged.
        int pos = data.indexOf("&rbd=");
        int posEnd = -1;
        String appendstring = "";

        if( -1 != pos )
        {
            appendstring = data.substring( 0 , pos+("&rbd=").length() );
            appendstring += UMCommonNetworkParams.getAbd();
            int posnum = pos+( "&rbd=" ).length();
            posEnd = data.indexOf("&", posnum );
            if( -1 != posEnd )
            {
                appendstring += data.substring(posEnd);
            }
        }
        else
        {
            appendstring = data;
        }


        String strParam = appendstring;
        builder.append(strParam);
        // The qq and tel pairs are added only when the value is non-null and non-empty, so either
        // contact can be left blank.
        if (qq != null) {
            if (qq.length() > 0) {
                builder.append("&qq=").append(qq);
            }
        }

        if (phone != null) {
            if (phone.length() > 0) {
                builder.append("&tel=").append(phone);
            }
        }

        return builder.toString();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return sendFeedback();
    }

    public void cancelTask(){
        // cancel(true) asks the framework to interrupt the worker thread; a cancelled AsyncTask
        // delivers onCancelled instead of onPostExecute.
        if(!isCancelled()){
            cancel(true);
        }
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // When there is no context or the task was cancelled, the listener is not called at all.
        if(context==null
                ||isCancelled()) return;
        if(result){
            listener.onResult(resultCode==0);
        }else{
            listener.onResult(false);
        }
    }

}
