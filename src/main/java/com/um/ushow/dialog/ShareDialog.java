/*
 * Lets the user share a prepared title, description, links, thumbnail and image list to one of
 * three targets built by ShareFactory. Callers first pass content through setShareContent, then
 * show the dialog. A tap picks the target, adjusts the URL and title per target, checks
 * availability and calls share. The dialog itself is registered as the ShareListener that receives
 * the completion, error and cancel callbacks.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.share.ShareFactory;
import com.share.ShareListener;
import com.share.ShareTarget;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.LogUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;
import com.ys.youshow.wxapi.WXEntryActivity;

import java.util.ArrayList;

public class ShareDialog extends AlertDialog implements View.OnClickListener, ShareListener
{
	private String title;
	private String description;
	private String downloadUrl;
	private String jumpUrl;
	private String thumbPath;
	/**
	 * Raw list passed unchanged to ShareTarget.share.
	 */
	private ArrayList imageUrls;
	private Activity activity;
	private View contentView;
	
	public ShareDialog(Activity activity)
	{
		super(activity, R.style.umdialogStyle);
		
		setCanceledOnTouchOutside(true);
		this.activity = activity;
		initViews();
	}
	
	private void initViews()
	{
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);
		contentView.findViewById(R.id.id_share_weixin_friend).setOnClickListener(this);
		contentView.findViewById(R.id.id_share_weixin_group).setOnClickListener(this);
		contentView.findViewById(R.id.id_share_qq_zone).setOnClickListener(this);
	}
	
	@Override
	public void onComplete(int shareType)
	{
		switch (shareType)
		{
			// Only share type 3 logs a completion event. Other types are accepted silently.
			case 3:
			{
				StatisticsReporter.logEvent108(2, 3);
				break;
			}
			default:
				break;
		}
		
	}
	
	@Override
	public void onError(int shareType, int errCode, String failMessage)
	{
		String shareMsg = getContext().getString(R.string.share_fail);
		// Appends the failure message in parentheses when there is one. With a null or empty
		// message, only the generic text is shown.
		UShowHelper.showToast(
				(TextUtils.isEmpty(failMessage)) ? shareMsg : (shareMsg + "(" + failMessage + ")").toString(), 2000);
		switch (shareType)
		{
			default:
				break;
		}
	}
	
	public void setShareContent(String title, String description, String jumpUrl, String downloadUrl, String thumbPath,
			ArrayList imageUrls)
	{
		this.downloadUrl = downloadUrl;
		this.title = title;
		// The description is converted from HTML to plain text. An empty or null value leaves the
		// previous description in place, which is null on a fresh dialog.
		if(!TextUtils.isEmpty(description))
			this.description = Html.fromHtml(description).toString();
		this.jumpUrl = jumpUrl;
		this.thumbPath = thumbPath;
		this.imageUrls = imageUrls;
		
		LogUtil.log("share", "setShareContent jumpUrl = " + jumpUrl + " downloadUrl=" + downloadUrl + " title="
				+ title + " des=" + description + "thumbPath=" + thumbPath + " picUrlList=" + imageUrls);
	}
	
	@Override
	public void onCancel(int shareType)
	{
		switch (shareType)
		{
			default:
				break;
		}
		
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
	}
	
	@Override
	public void onClick(View v)
	{
		ShareTarget channel = null;
		// Defaults used by the QQ zone target. The two weixin targets override the URL, and the
		// group target also overrides the title.
		String shareUrl = jumpUrl;
		String shareTitle = title;
		String shareDes = description;
		// Name used in the "not installed" message. It is replaced only for the QQ zone target.
		String shareError = getContext().getResources().getString(R.string.share_weixin);
		switch (v.getId())
		{
			case R.id.id_share_weixin_friend:
				channel = ShareFactory.create(activity, 1, this);
				shareUrl = downloadUrl;
				StatisticsReporter.logEvent108(1, 2);
				WXEntryActivity.isGroupShare = false;
				break;
			case R.id.id_share_weixin_group:
				channel = ShareFactory.create(activity, 2, this);
				shareUrl = downloadUrl;
				// For the group target, the description becomes the title when it is non-empty.
				// shareDes is still sent as well.
				shareTitle = (TextUtils.isEmpty(description)) ? title : description;
				StatisticsReporter.logEvent108(1, 1);
				// Static flag set before sharing. The QQ zone case leaves it at whatever value it
				// had.
				WXEntryActivity.isGroupShare = true;
				break;
			case R.id.id_share_qq_zone:
				channel = ShareFactory.create(activity, 3, this);
				StatisticsReporter.logEvent108(1, 3);
				shareError = getContext().getResources().getString(R.string.share_qq);
				break;
		}
		
		if(channel != null)
		{
			// The QQ zone target skips the availability check. The two weixin targets must report
			// isAvailable, or the user gets the "not installed" toast.
			if(v.getId() == R.id.id_share_qq_zone || channel.isAvailable(getContext()))
			{
				Bitmap thumb = BitmapFactory.decodeFile(thumbPath);
				// The app launcher icon is used when thumbPath cannot be decoded into a bitmap.
				if(thumb == null)
				{
					thumb = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_launcher);
				}
				// A false return from share means the request was not started, so a failure toast
				// is shown here. Errors reported later arrive through onError.
				if(!channel.share(shareTitle, shareDes, shareUrl, thumb, imageUrls))
				{
					UShowHelper.showToast(getContext().getString(R.string.share_fail), 2000);
				}
				
			} else
			{
				UShowHelper.showToast(
						String.format(getContext().getResources().getString(R.string.share_not_install), shareError),
						2000);
			}
		}
		
		// The dialog closes after every tap, whether or not a share was started.
		dismiss();
	}
	
	@Override
	public void show()
	{
		super.show();
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowmanager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowmanager.getDefaultDisplay().getMetrics(dm);
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Integer arithmetic: a 720-pixel screen gives 720*5/6 = 600 pixels of minimum width.
		contentView.setMinimumWidth((int) (dm.widthPixels * 5 / 6));
		setContentView(contentView, params);
		setCancelable(true);
	}
}
