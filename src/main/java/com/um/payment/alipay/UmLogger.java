/*
 * Static helpers that show a progress dialog unless the activity is finishing, read a stream into
 * one string, run chmod, and split key=value text into a JSONObject.
 */
package com.um.payment.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class UmLogger {
    /**
     * The context must be an Activity, since it is cast without a check. Returns null instead of
     * showing anything when the activity is finishing.
     */
    public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        if (((Activity) context).isFinishing()) {
            Log.e("", "...");
            return null;
        }
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setOwnerActivity((Activity) context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(indeterminate);
        progressDialog.setCancelable(true);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab". On an IOException the text read
     * so far is returned, and the stream is closed either way.
     */
    public static String readStream(InputStream inputStream) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static void doNothing (String one,String sec)
    {
    }

    /**
     * Starts chmod as a separate process and returns without waiting for it or checking its exit
     * status.
     */
    public static void chmod(String permission, String path) {
        try {
            String[] command = {"chmod", permission, path};
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * split is a regular expression. Each piece's key is the text before its first =, and the
     * value is the rest, so "a=1&b=x=y" split on & gives a:1 and b:x=y. A piece with no = throws,
     * which stops the loop and returns the pairs parsed so far.
     */
    public static JSONObject parseToJson(String src, String split) {
        JSONObject json = new JSONObject();
        try {
            String[] temp = src.split(split);
            for (int i = 0; i < temp.length; i++) {
                String[] keyValue = temp[i].split("=");
                String key = keyValue[0];
                String value = temp[i].substring(key.length() + 1);
                json.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
