/*
 * Shares a cover song to one of three targets chosen by which. The title is the cover text plus an
 * appended string. The description is the owner text, or a default that names the singer when the
 * owner text is empty. The link comes from the first ShareInfo in the server share config whose
 * type equals which. A toast reports failure when no config is loaded or no share returned true;
 * on success, event 113 is logged with 2 from SingDetailsActivity and 1 from anywhere else.
 */
package com.um.ushow.secsing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.share.ShareFactory;
import com.share.ShareListener;
import com.share.ShareTarget;
import com.um.ushow.UShowApp;
import com.um.ushow.data.ShareInfo;
import com.um.ushow.httppacket.SecSingCfgParser;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;
import com.ys.youshow.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 分享管理类
 */
public class ShareHelper implements ShareListener {
	
	private Activity activity;
	private ArrayList shareInfos;
	
	public ShareHelper(Activity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onCancel(int which) {
	}
	
	@Override
	public void onComplete(int which) {
		UShowHelper.showToast(this.activity.getString(R.string.share_ok), 1500);
	}
	
	@Override
	public void onError(int which, int errorCode, String msg) {
	}
	
	public void share(int which, String coverDesc, String singer, String singOwner, String coverUrl, long ssid){
		
		//标题
		String title = coverDesc + this.activity.getString(R.string.secsing_share_append);
		
		//描述
		String description = null;
		if(TextUtils.isEmpty(singOwner)){
			description = String.format(this.activity.getString(R.string.secsing_share_default_desc), singer);
		}else{
			description = singOwner;
			if(singOwner.contains("ushow_jump:userinfo")){
				try{
					// For owner text such as "<a ...>@name</a>", the start index lands on "@", so
					// "@name" is kept; if substring throws, the full owner text stays.
					description = singOwner.substring(singOwner.indexOf(">@") + 1, singOwner.indexOf("</a>"));
				}catch(Exception e){
					
				}
			}
		}
		
		// result stays false when which is outside 0..2 or no ShareInfo has a matching type, so
		// both cases end in the failure toast.
		boolean result = false;
		
		SecSingCfgParser parser = UShowApp.getInstance().getGiftState().getSecSingConfig();
		if(parser != null){
			this.shareInfos = parser.shareList;
			
			//提交分享
			switch(which){
			case 0:
				ShareTarget shareMore = ShareFactory.create(this.activity, 4, this);
				ArrayList<String> thumbnails = new ArrayList<String>();
				// This target gets the cover URL as its only thumbnail and no bitmap.
				thumbnails.add(coverUrl);
				
				Iterator it = this.shareInfos.iterator();
				String url=null;
				while(it.hasNext()){
					ShareInfo sInfo = (ShareInfo)it.next();
					if(0 == sInfo.type)
					{
						// With ssid 42, "play?id=%ssid" becomes "play?id=42"; the break means only
						// the first matching entry is shared.
						url = sInfo.url.replace("%ssid", ""+ssid);
						result = shareMore.share(title, description, url, null, thumbnails);
						break;
					}
				}
				
				break;
			case 1:
				ShareTarget shareWeixin = ShareFactory.create(this.activity, 1, this);
				// The cover comes from the image cache when it is loaded, else from the launcher
				// icon; a mutable ARGB_8888 copy is what gets shared.
				BitmapDrawable drawable = (BitmapDrawable)ImageWorker.getInstance().getCachedDrawable(coverUrl);
				if(drawable == null){
					drawable = (BitmapDrawable)this.activity.getResources().getDrawable(R.drawable.ic_launcher);
				}
				Bitmap thumbWeixin = drawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
				WXEntryActivity.shareFlag=false;
				
				 it = this.shareInfos.iterator();
				 url=null;
				while(it.hasNext()){
					ShareInfo sInfo = (ShareInfo)it.next();
					if(1 == sInfo.type)
					{
						url = sInfo.url.replace("%ssid", ""+ssid);
						result = shareWeixin.share(title, description, url, thumbWeixin, null);
						break;
					}
				}
				break;
			case 2:
				ShareTarget shareFriend = ShareFactory.create(this.activity, 2, this);
				BitmapDrawable drawableFriend = (BitmapDrawable)ImageWorker.getInstance().getCachedDrawable(coverUrl);
				if(drawableFriend == null){
					drawableFriend = (BitmapDrawable)this.activity.getResources().getDrawable(R.drawable.ic_launcher);
				}
				Bitmap bitmap = drawableFriend.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
				WXEntryActivity.shareFlag=false;
				
				 it = this.shareInfos.iterator();
				 url=null;
				while(it.hasNext()){
					ShareInfo sInfo = (ShareInfo)it.next();
					if(2 == sInfo.type)
					{
						url = sInfo.url.replace("%ssid", ""+ssid);
						result = shareFriend.share(title, description, url, bitmap, null);
						break;
					}
				}
				break;
			}
		
			if(!result){
				UShowHelper.showToast(this.activity.getString(R.string.share_fail), 1500);
			}else{
				if(this.activity instanceof SingDetailsActivity){
					StatisticsReporter.logEvent113(2);
				}else{
					StatisticsReporter.logEvent113(1);
				}
			}
		}else{
			UShowHelper.showToast(this.activity.getString(R.string.share_fail), 1500);
		}
		
		
	}
}
