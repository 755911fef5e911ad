/*
 * Shares a web page link to WeChat, either to a chat or to the timeline, through the WeChat SDK
 * and reports the outcome to a ShareListener. The constructor registers the app id with the SDK
 * before any share call. share builds a webpage message with an optional thumbnail shrunk by
 * scaleBitmap and sends it. onResp later maps the SDK result code to listener callbacks. The
 * timelineScene flag is shared state: it picks the scene at send time and the target number passed
 * to the listener, so it should stay the same between a share and its response.
 */
package com.torletor.share.wechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.share.ShareListener;
import com.share.ShareTarget;
import com.share.WeChatConfig;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.util.ArrayList;

public class WxWebpageShare extends ShareTarget implements IWXAPIEventHandler {

    private IWXAPI api;
    private ShareListener listener;

    public WxWebpageShare(Activity activity, ShareListener listener) {

        // 测试包的配置
        if(activity.getPackageName().equalsIgnoreCase("com.ys.youshow.test")) {
            WeChatConfig.appId = "YOUR_TEST_WECHAT_APP_ID";
        }

        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), WeChatConfig.appId, false);
        // Registration happens once here, before any share call uses the API.
        api.registerApp(WeChatConfig.appId);
        this.listener = listener;
    }


    /**
     * Shrinks a bitmap to fit the bounds while keeping its aspect ratio. Images already within
     * both limits come back unchanged, and null returns null. When a scaled copy is made, the
     * input bitmap is recycled, so callers must not use it afterward. Landscape example: 300x200
     * with bounds 150x150 gives ratio min(0.5, 0.75) = 0.5, producing 150x100.
     */
    public static Bitmap scaleBitmap(Bitmap bmp, int width, int height) {
        if (bmp == null) return null;

        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        float ratio;

        if (bmpWidth > bmpHeight) {

            if (bmpWidth > width || bmpHeight > height) {

                ratio = Math.min((float) width / bmpWidth, (float) height / bmpHeight);

                Matrix matrix = new Matrix();
                matrix.postScale(ratio, ratio);

                Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);

                // createBitmap can hand back the same instance, so the source is recycled only
                // when a distinct copy was produced.
                if (bmp != bitmap) {
                    bmp.recycle();
                }

                bmp = bitmap;

            }


        } else {
            if (bmpWidth > width || bmpHeight > height) {

                ratio = Math.min((float) height / bmpWidth, (float) width / bmpHeight);

                Matrix matrix = new Matrix();
                matrix.postScale(ratio, ratio);

                Bitmap bitmap = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);

                if (bmp != bitmap) {
                    bmp.recycle();
                }

                bmp = bitmap;

            }

        }
        return bmp;
    }


    /**
     * Transaction ids are the type followed by the current milliseconds, so "webpage" at 1234 ms
     * gives "webpage1234". A null type yields just the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * True sends to the timeline scene and false to a one-to-one session. The flag also decides
     * the target number reported in onResp.
     */
    private boolean timelineScene;

    public void setTimelineScene(boolean value) {
        timelineScene = value;
    }

    @Override
    public boolean isAvailable(Context context) {
        // Availability depends only on whether the WeChat app is installed; the context argument
        // is not used.
        return api.isWXAppInstalled();
    }

    @Override
    public boolean share(String title, String desc, String url, Bitmap image, ArrayList imagePaths) {

        //初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        if (image != null) {

            // Thumbnails are limited to 150x150 before being converted to bytes for thumbData.
            Bitmap newImage = scaleBitmap(image, 150, 150);
            if (newImage != null) {
                msg.thumbData = Util.bmpToByteArray(newImage, true);  //设置缩略图
            }

            // Both the caller's bitmap and the scaled one are recycled here, so the caller must
            // not reuse image after share returns.
            image.recycle();
            newImage.recycle();

        }


        //构造SendMessageToWX.Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The scene is read from timelineScene at send time, so it must be set before calling
        // share.
        req.scene = timelineScene ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        //调用api接口
        return api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {

        // Target 2 identifies a timeline share and 1 a session share in the listener callbacks.
        int target = timelineScene ? 2 : 1;

        // Only success, user cancel and auth denial notify the listener, and only when one was
        // given; any other error code ends without a callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (listener != null) {
                    listener.onComplete(target);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (listener != null) {
                    listener.onCancel(target);
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (listener != null) {
                    listener.onError(target, resp.errCode, resp.errStr);
                }
                break;
        }
    }
}
