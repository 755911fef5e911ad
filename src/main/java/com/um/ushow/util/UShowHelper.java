/*
 * Static helpers shared across the app's screens. They reuse one Toast, route users to charge,
 * room, family and profile screens, and build rounded, scaled and captured bitmaps. handleJumpUrl
 * parses "ushow_jump:" links whose values use a name{value} syntax, read by parseLongParam and
 * parseStringParam, and dispatches them to those screens. Emoticon handling looks up
 * three-character marks starting with '/' in EmoticonUtil.emoticons, both to place image spans and
 * to truncate text by visible length. The only mutable state the methods share is the static
 * toast.
 */
package com.um.ushow.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.um.h5game.H5Param;
import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.TipDialog2;
import com.um.ushow.family.FamilyActivity;
import com.um.ushow.family.FamilyParadiseActivity;
import com.um.ushow.game.STIslandActivity;
import com.um.ushow.httppacket.RoomInfoPacket2;
import com.um.ushow.httppacket.SingInfo;
import com.um.ushow.main.AnnouncementActivity;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.main.StoreActivity;
import com.um.ushow.pay.AlipayActivity;
import com.um.ushow.pay.ChargeCardActivity;
import com.um.ushow.pay.ChargeCategoryActivity;
import com.um.ushow.pay.FastchargeActivity;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.EmoticonUtil;
import com.um.ushow.secsing.SecSingRecordActivity;
import com.um.ushow.secsing.SingDetailsActivity;
import com.um.ushow.statistics.StatisticsReporter;
import com.ys.youshow.R;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONObject;

public class UShowHelper {
	/**
	 * The single Toast reused by every showToast call. It is created lazily on first use and reset
	 * to null by cancelToast.
	 */
	private static Toast toast = null;
	private static View currentView = null;
	// lyric file suffixes
	public static final String[] LYRIC_SUFFIXES = {"kyc", "lycx", "tyc", "lyc", "krc", "lrcx", "trc", "lrc"};
	
	/**
	 * Returns 1 and shows a two-button dialog when the current user's phone is null or empty;
	 * otherwise returns 0 and shows nothing. The confirm button is wrapped in
	 * BindPhoneClickListener together with the caller's onConfirm. UShowApp's user info must be
	 * non-null here.
	 */
	public static int checkPhoneBound(Activity activity,
            String title,
            String message,
            DialogInterface.OnClickListener onConfirm,
            DialogInterface.OnClickListener onCancel,
            DialogInterface.OnDismissListener onDismiss,
            boolean cancelable)
	{
		int result = 0;
		UserInfo ui = UShowApp.getInstance().getUserInfo();
		if (ui.getPhone()==null || ui.getPhone().length()<=0)
		{
			AppUtil.showDialogWithButtons(activity, title, message, activity.getString(R.string.bindingphone), activity.getString(R.string.global_return), new BindPhoneClickListener(activity, onConfirm), onCancel, onDismiss, cancelable);
			
			result = 1;
		}
		return result;
	}
	
	/**
	 * The message is the congratulation text, the amount, the coin unit, a comma and the binding
	 * notice. The dialog is not cancelable. Because it goes through checkPhoneBound, nothing is
	 * shown and 0 is returned when a phone is already bound.
	 */
	public static int showChargeOkDialog(Activity activity, long amounts)
	{
		return checkPhoneBound(activity, activity.getString(R.string.charge_ok), 
				activity.getString(R.string.congratulate_charge_ok) + amounts + activity.getString(R.string.coins) + "," + activity.getString(R.string.bindingnotice), 
				new ChargeSuccessClickListener(activity), 
				new ChargeSuccessCancelListener(activity), 
				new ChargeSuccessDismissListener(activity), false);
	}
	
	/**
	 * Crops a centered square whose side is the shorter edge and masks it with a rounded rectangle
	 * whose radius is half that side, which gives a circle.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) 
	{
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
        if (width <= height) {
            // The division is done on ints, so an odd side loses half a pixel: a width of 101
            // gives a radius of 50.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            // For example, 201x100 gives clip 50 and src (50,0,151,100), so a 101-pixel-wide slice
            // is drawn into a 100x100 destination.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }
        
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
 
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
        final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
        final RectF rectF = new RectF(dst);
 
        paint.setAntiAlias(true);
 
         // Starting fully transparent keeps the pixels outside the circle transparent in the
         // output.
         canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        
        // SRC_IN keeps the source bitmap only where the rounded shape was already drawn, so the
        // shape must be drawn before the bitmap.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }
	
	
	/**
	 * The view must already be laid out. A zero width or height makes Bitmap.createBitmap throw
	 * IllegalArgumentException.
	 */
	public static Bitmap captureView(View v)
	{
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}
	
	public static Point getScreenSize(Context context)
	{
	    WindowManager w = (WindowManager) context.getSystemService(Activity.WINDOW_SERVICE);
	    Point size = new Point();
	    size.x = w.getDefaultDisplay().getWidth();
	    size.y = w.getDefaultDisplay().getHeight();
	    return size;
	}
	
	/**
	 * Scales uniformly so the height equals the family_badge_height dimension and the width keeps
	 * its aspect ratio. For example, a 60x120 bitmap with a 30px dimension gets ratio 0.25 and
	 * becomes 15x30. Returns null when the drawable or its bitmap is null.
	 */
	public static BitmapDrawable scaleBadgeDrawable(Context context, BitmapDrawable drawable)
	{
		BitmapDrawable retDrawable = null;
		if (drawable != null && drawable.getBitmap() != null)
		{
			int height = context.getResources().getDimensionPixelSize(R.dimen.family_badge_height);
			Bitmap bitmap = drawable.getBitmap();
			float ratio = (float)height/(float)bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);
			Bitmap bmpRet = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			retDrawable = new BitmapDrawable(context.getResources(), bmpRet);
		}
		
		return retDrawable;
	}
	
    /**
     * 显示toast
     * @param id 文本资源ID 
     * @return Toast对象 
     */
    public static Toast showToast(int id)
    {
    	// Resolves the string through the application instance, so callers need no Activity
    	// context.
    	UShowApp ua = UShowApp.getInstance();
    	String msg = ua.getString(id);
        return showToast(msg);
    }    
    
    /**
     * 显示toast
     * @param text 文本消息 
     * @return Toast对象 
     */
    public static Toast showToast(String text)
    {
        return showToast(text, Toast.LENGTH_SHORT);
    }
    
	/**
	 * 显示toast
	 * @param text 文本消息 
	 * @param duration toast显示时长 
	 * @return Toast对象 
	 */
	public static Toast showToast(String text, int duration)
	{
		// Reusing the one Toast means repeated calls update its text and duration instead of
		// creating a new Toast each time.
		if (toast == null)
		{    		
			toast = Toast.makeText(UShowApp.getInstance().getApplicationContext(), text, duration);
		}
		else
		{
			toast.setDuration(duration);
			toast.setText(text);
		}
			toast.show();			
		
        return toast;     
	}	
	
	/**
	 * Fills an H5Param from the room arguments and serializes its fields into JSON under short
	 * keys. The JSON text's UTF-8 bytes are then Base64-encoded with NO_WRAP, so the result has no
	 * line breaks.
	 */
	public static String encodeH5Params(final long roomID, final String roomName, final int roomType)
	{
		H5Param h5Param = new H5Param();
		h5Param.init(roomID, roomName, roomType);
		JSONObject jObj = new JSONObject();
        String jsonString = "";
        
        try
        {
        	jObj.put("uid", h5Param.uid);
        	jObj.put("rid", h5Param.rid);
        	jObj.put("timestamp", h5Param.timeStamp);
        	jObj.put("imei", h5Param.imei);
        	jObj.put("imsi", h5Param.imsi);
        	jObj.put("md", h5Param.md);
        	jObj.put("rhv", h5Param.rhv);
        	jObj.put("ver", h5Param.ver);
        	jObj.put("uname", h5Param.uName);
        	jObj.put("rname", h5Param.rName);
        	jObj.put("ps", h5Param.pwd);
        	jObj.put("atype", h5Param.type);
        	jObj.put("sh", h5Param.sh);
        	jObj.put("sw", h5Param.sw);
        	jObj.put("rtype", h5Param.rtype);
        	jObj.put("p", h5Param.comParam);
            
            jsonString= jObj.toString();            
    		byte[] encbytes =jsonString.getBytes("UTF-8");
    		byte[] base64bytes = Base64.encode(encbytes, Base64.NO_WRAP);
    		jsonString = new String(base64bytes, "UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Reset here because jsonString may already hold the plain JSON when the encoding step
            // fails, and callers must get either Base64 or "".
            jsonString = "";
        }
        return jsonString;
	}
	
	
    /**
     *cancel toast
     */
	public static void cancelToast()
	{
		if (toast != null)
		{
			// Nulling the field after cancel makes the next showToast build a fresh Toast instead
			// of reusing the cancelled one.
			toast.cancel();
			toast = null;
		}
	}
	
	public static void openChargeCategory(Activity activity)
	{
        // The null check only guards the cast. The activity must still be non-null, because
        // startActivity is called on it below.
        if (activity != null && activity instanceof ChatRoomActivity)
        {
        	((ChatRoomActivity)activity).setLeavingForCharge(true);
        }
		Intent intent = new Intent(activity, ChargeCategoryActivity.class);
		activity.startActivity(intent);
	}
    
    /**
     * Shows the app info dialog when the hidden code is typed
     * @param EditText EditText
     */
	public static void addHiddenCodeWatcher(Activity activity, EditText EditText)
	{
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one. The dialog runnable is posted to that thread.
		Handler handler = new Handler();   
		HiddenCodeWatcher watcher = new HiddenCodeWatcher(EditText, handler, activity);
		EditText.addTextChangedListener(watcher);
	}
    
  /**
   * openCharge with null agentid & agentname
   */     
    public static void openCharge(Context context, final int chargeType)
    {
    	// An agent id of -1 and a null name mean no agent extras are put on the intent.
    	openCharge(context, chargeType, -1, null);
    }
    
	/**
	 * openCharge
	 */    
    public static void openCharge(Context context, final int chargeType, long agentid, String agentname)
    {
    	int currentChargeType = chargeType;
    	// Visitors are always sent to the charge category screen, whatever type was requested.
    	if (UShowApp.getInstance().isVisitor())
    	{
    		currentChargeType = 0;
    	}
    	Intent intent;
    	
    	// The mapping is 0 to category, 2 to fast charge and 3 to Alipay; any other value, such as
    	// 1, opens ChargeCardActivity.
    	if(currentChargeType == 0)
    	{
    		intent = new Intent(context, ChargeCategoryActivity.class); 
    	}
    	else if(currentChargeType == 2)
    	{
    		intent = new Intent(context, FastchargeActivity.class); 
    	}  
		else if(currentChargeType == 3)
    	{
			intent = new Intent(context, AlipayActivity.class);   
    	}      	
    	else
    	{
    		intent = new Intent(context, ChargeCardActivity.class);    	
    	}    	
        // CHARGE_TYPE_KEY is always set. agentid is added only when it is positive and agentname
        // only when it is non-null.
        intent.putExtra("CHARGE_TYPE_KEY", currentChargeType);
        if (agentid > 0)
        {
        	intent.putExtra("agentid", agentid);
        }
        if (agentname != null)
        {
        	intent.putExtra("agentname", agentname);
        }
        context.startActivity(intent);
    }	
	
  /**
   * openFamily 
   */   
	public static void openFamily(Context context, long fid)
	{
		// A fid of 0 opens the family list, a positive fid opens that family, and a negative fid
		// does nothing.
		if (fid == 0){
			FamilyParadiseActivity.start(context);
		}else if (fid > 0){
			FamilyActivity.start(context, fid);
		}
	}
		
    public static void joinRoom(final Context context, final long roomId, final int roomPWD)
    {
    	// A currentRoomId of 0 means no room is open. A request for room 0 while outside any room
    	// matches the first branch and only shows the same-room toast.
    	final long currRoomId = ChatRoomActivity.currentRoomId;
        if (roomId == currRoomId)
        {
            showToast(context.getString(R.string.issameroom), 2000);
        }
        else if (currRoomId == 0)
        {
        	ChatRoomActivity.start(context, roomId);
        }
        else
        {
            PromptDialog dialog = new PromptDialog(context, context.getString(R.string.room_loginroom), true);
            dialog.setButtonTexts(context.getString(R.string.ok), context.getString(R.string.cancel));
            // The confirm button hands the room id and password to RoomLoginClickListener.
            // Cancelling leaves the current room as it is.
            dialog.setLeftListener(new RoomLoginClickListener(
            		roomPWD, context, roomId));
            dialog.setCancelable(true);
            dialog.show();
        }        
    }
    
   public static void enableWebCache(Context context, WebSettings webSettings)
   {
		// 设置缓存
		webSettings.setAppCacheEnabled(true);
		
		// This is 1024*1024*20 = 20,971,520 bytes.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 20);//20MB
		String appCachePath;
		File cacheDir, tempDir;
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache directory is used instead.
		cacheDir = context.getExternalCacheDir();
		if (cacheDir != null) 
		{ 
			tempDir = cacheDir; 
		}
		else
		{
			tempDir = context.getCacheDir();
		}
		appCachePath = tempDir.getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT );
		// 开启DOM storage API功能
		webSettings.setDomStorageEnabled(true);
		
		// 设置允许访问文件
    	webSettings.setAllowFileAccess(true);
	}
	
    /**
     * Bind password visibility toggle
     */
    public static void bindPasswordToggle(Context context, CheckBox CheckBox, EditText EditText)
    {
    	CheckBox.setOnCheckedChangeListener(new PasswordToggleListener(EditText));
    }
    
    /**
     * enable Link Movement in TextView
     */
    public static void enableLinkMovement(Context context, TextView TextView)
    {
    	TextView.setMovementMethod(new ClickableLinkMethod(context));
    }
    
	/**     
	 * restrict edittext input 
	 */ 
	public static void limitInputLength(EditText editText, int maxLength)
	{
		InputFilter[] filters = new InputFilter[1];
		MaxLengthInputFilter maxLengthInputFilter = new MaxLengthInputFilter(maxLength);
		filters[0] = maxLengthInputFilter;
		// setFilters replaces any filters already on the EditText, so an earlier filter is dropped
		// and only the length limit remains.
		editText.setFilters(filters);
	}

	/**     
	 * insert Emoticons in textview 
	 */     
    public static void insertEmoticons(TextView textView, SpannableStringBuilder result, int start, int end)
    {
    	// Scans result from start to end for emoticon marks, each three characters beginning with
    	// '/', and sets an ImageSpan over each matched mark. An inverted or out-of-range span
    	// returns with no change. While scanning, start keeps the absolute offset in result of the
    	// current selected substring.
    	String selected = null;
    	if (null == (selected = result.toString()) || start > end || 
    			start > selected.length() || end > selected.length())
    		return;
    	
    	selected = selected.substring(start, end);    	
    	
    	int  selectedLength =   selected.length(); 
    	// A mark needs three characters, so the loop stops once two or fewer remain.
    	while(selected.contains("/")&& selectedLength > 2)
    	{
    		int iStart = selected.indexOf("/");
    		if (iStart == (selectedLength - 1))
    		{
				break;				
    		}    		
    		String emoticonKey;
    		emoticonKey = selected.substring(iStart+1, iStart + 2);
    		
    		// For "//", the first slash is skipped and the second is tried as the start of a mark.
    		// Start moves forward by the same amount, so span offsets stay absolute.
    		if (emoticonKey.equals("/"))
    		{
				start += iStart + 1;
    			selected = selected.substring(iStart + 1);
    			selectedLength =   selected.length(); 
    			continue;
    		}

    		// For example, with "/ab" as a mark, "x/abyz" gives iStart 1 and a span over 1 to 4.
    		// Start then becomes 4 and selected becomes "yz", which ends the loop.
    		int emoticonEnd = (iStart + 3);
    		if (emoticonEnd > selectedLength)
    		{
    			break;   	    			
    		}
    		
    		emoticonKey = selected.substring(iStart, (emoticonEnd));   
			int emoticonIndex = indexOfEmoticon(emoticonKey);

			if (emoticonIndex != -1)
    		{
    			//replace emotion idx character with emotion picture 
    			Drawable emoticonDrawable = getEmoticonDrawable(emoticonIndex);
    			if (emoticonDrawable != null)
    			{
    				// The int cast applies before multiplying: a text size of 21.5 gives 21*3/2 =
    				// 31 pixels square.
    				int scaleTo = (int)textView.getTextSize() * 3 / 2;
    				emoticonDrawable.setBounds(0, 0, scaleTo, scaleTo);  				    				    				
    				ImageSpan span = new ImageSpan(emoticonDrawable, ImageSpan.ALIGN_BOTTOM);  			
    				result.setSpan(span, start + iStart, start + (emoticonEnd), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    			}
    		}
			// The three characters are consumed even without a match, so a '/' inside them is
			// never tried as the start of another mark.
			start += emoticonEnd;
			selected = selected.substring((emoticonEnd));    	
			selectedLength =   selected.length(); 
    	}
    }

    
    public static boolean showTipDialogRes(Context c, int resid, int fromTag)
    {
    	String s = c.getString(resid);
    	boolean ret = showTipDialog(c, s, fromTag);
    	return ret;
    }
    
    /**
     * Shows the tip only when the current user is a visitor, and returns true only in that case.
     */
    public static boolean showTipDialog(Context context, String msg, int fromTag)
    {
    	boolean ret = false;
    	if (UShowApp.getInstance().isVisitor())
    	{
    		TipDialog2 vg = new TipDialog2(context, msg, fromTag); 
    		vg.show();
    		ret = true;
    	}
    	return ret;
    }
    
    /**
     * handle product:app:ushow_jump:[ type ] value        
     * @return true if the url was handled
     */     
    public static boolean handleJumpUrl(Context context, String mUrl, long decorFit)
    {
    	if(null == mUrl)
    	{
    		return false;
    	}
		// Percent-encoded text such as %7B and %7D becomes { and } before any marker or brace is
		// searched.
		mUrl = URLDecoder.decode(mUrl);
        if (mUrl.contains("&jt=self"))
        {
        	Uri uri = Uri.parse(mUrl);
        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        	context.startActivity(intent);
        	
        	return true;
        }
        else
        {
        	// A decorFit other than -1 logs a statistics event with the announcement id and
        	// decorFit before the link is handled.
        	if(decorFit != -1)
        	{
        		int announcementId = 0;
            	try 
            	{
            		int position = mUrl.indexOf("AnnId=");
            		if(position != -1)
            		{
            			// Everything after "AnnId=" must be the number: "AnnId=12" gives 12, while
            			// "AnnId=12&x=1" fails to parse and leaves the id at 0.
            			String tmp = mUrl.substring(position + "AnnId=".length());
            			announcementId = Integer.parseInt(tmp);
            		}
				} 
            	catch (Exception e) 
            	{
            		
				}
            	

            	StatisticsReporter.logEvent42(announcementId, (int)decorFit);
        	}
        }
        boolean bRet = false;
        int type = -1;
        UserInfo userInfo = null;
        try
        {
	    	if (!TextUtils.isEmpty(mUrl))
	    	{
				long userId = -1;
				long roomId = -1;
				long singId = -1;
				int storeId = -1;
				String name = null;
				long id = 0;
				long familyId = -1;
				String app =null;
				boolean noSupport = false;
				
				if (mUrl.contains("ushow_jump:charge"))
	            {
		    		// For example, "ushow_jump:charge{2}" gives type 2, which opens fast charge. A
		    		// missing agentid yields -1, so no agent extra is added.
		    		type = (int)parseLongParam(mUrl, "charge");
		    		id = parseLongParam(mUrl, "agentid");
		    		name = parseStringParam(mUrl, "agentname");
	            }
				else if (mUrl.contains("ushow_jump:room"))
	            {
					roomId = parseLongParam(mUrl, "room");
	            	
	            }
	            else if (mUrl.contains("ushow_jump:store"))
	            {
	            	storeId = (int)parseLongParam(mUrl, "store");
	            	id = parseLongParam(mUrl, "agentid");
	            	name = parseStringParam(mUrl, "agentname");
	            }
	            else if(mUrl.contains("ushow_jump:family"))
	            {
	            	familyId = (int)parseLongParam(mUrl, "family");
	            }
	            else if (mUrl.contains("ushow_jump:game"))
	            {
	            	app = parseStringParam(mUrl, "game");
	            	if(!TextUtils.isEmpty(app))
	            	{
	            		if(app.equalsIgnoreCase("island"))
	            		{
	            			// Only "island" is opened, with the argument 4. Any other or empty
	            			// game value falls through to the not-supported toast.
	            			STIslandActivity.start(context, 4);
	            			return true;
	            		}
	            	}
	            	noSupport = true;
	            }
	            else if (mUrl.contains("ushow_jump:userinfo"))
	            {
	            	userId = parseLongParam(mUrl, "userinfo");
	            }
	            else if (mUrl.contains("ushow_jump:sing"))
	            {
		    		singId = parseLongParam(mUrl, "sing");
	            }
	            else if (mUrl.contains("ushow_jump:topicsing"))
	            {	            	
	            	RoomInfoPacket2 rp = new RoomInfoPacket2();
	            	SingInfo si = new SingInfo(rp);
					// Plain substring lookup means "id" also matches inside an "agentid{" that
					// appears earlier in the URL.
					si.musicId = (int)parseLongParam(mUrl, "id");
					si.url = parseStringParam(mUrl, "songurl");
					si.wordsUrl = parseStringParam(mUrl, "words");
					si.wordsType = parseStringParam(mUrl, "type");
					si.songName = parseStringParam(mUrl, "mname");
					si.singer = parseStringParam(mUrl, "singer");
	         		int iLastTime = (int)(parseLongParam(mUrl, "starttime"));
					SecSingRecordActivity.startRecord(context, iLastTime, 
							parseStringParam(mUrl, "tname"), si, parseLongParam(mUrl, "sing"));
					return true;
	            }
	            else if (mUrl.contains("ushow_jump:login") )
	            {
	            	// Returns true even when the user is not a visitor and no tip is shown.
	            	showTipDialogRes(context, R.string.visitor_dialog_tip1, 0);
					return true;
	            }
	            
	            else if(mUrl.contains("ushow_jump:webview"))
	            {
	            	String url = parseStringParam(mUrl, "webview");
	            	int orient = (int)parseLongParam(mUrl, "orient");
	            	int showTitle = (int)parseLongParam(mUrl, "showtitle");
	    			AnnouncementActivity.startWithOptions(context, url, "", orient, showTitle);
	    			return true;
	            }

	            else if (mUrl.contains("ushow_jump:"))//for ios
	            {
		                noSupport = true;
		            
	            }
	            else
	            {

	            	noSupport = false;
	            	bRet = false;
	            }

	            // Only one of these ids is normally set; if several were, this order decides which
	            // one wins.
	            if (type!=-1)
	            {
	            	openCharge(context, type, id, name);
	            	bRet = true;
	            }	            
	            else if (roomId!=-1)
	            {
	            	joinRoom(context, roomId, 0);
	            	bRet = true;
	            }
	    		else if (storeId!=-1)
	    		{
		    		StoreActivity.start(context, storeId, (int)id, name, 1);
		    		bRet = true;
	    		}
	    		else if (familyId!=-1)
	    		{
	    			openFamily(context, familyId);
	    			bRet = true;
	    		}
	            else if (userId!=-1)
	            {
	            	userInfo = new UserInfo();
	            	// "userinfo{0}" stands for the signed-in user's own uid.
	            	if (userId==0)
	            	{
	            		userId = (UShowApp.getInstance().getUid());
	            	}
	            	userInfo.setUid(userId);
	            	PersonHomeActivity.startFromUser(userInfo, context); 
	            	bRet = true;
	            }	    		
	            else if (singId!=-1)
	            {
	            	SingDetailsActivity.start(context, singId);
	            	bRet = true;
	            }
	            else if (noSupport)
	            {
	            	// Unknown "ushow_jump:" types and unsupported games still count as handled
	            	// after the toast.
	            	showToast(context.getResources().getString(R.string.not_support_opr), 2000);
	            	bRet = true;
	            }
	    	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return bRet;
    }    	
    

    /**
     * open announcement activity
     */
    
    public static boolean openUrl(Context context, String url, String showTitle)
    {
		// Only text that AppUtil.containsUrl accepts is opened. Otherwise the method returns false
		// and starts nothing.
		if(AppUtil.containsUrl(url))
		{
			if (url.contains("&jt=self"))
			{
	            Uri uri = Uri.parse(url);
	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	            context.startActivity(intent);
			}
			else
			{
	            // The in-app page gets the address under "AnnURL" and, when showTitle is
	            // non-empty, a "Title".
	            Intent intent = new Intent(context, AnnouncementActivity.class);
	            Bundle bundle = new Bundle();
	            bundle.putString("AnnURL", url);
	            if (!TextUtils.isEmpty(showTitle))
					bundle.putString("Title", showTitle);
	            intent.putExtras(bundle);            
	            context.startActivity(intent);
			}
			
            return true;
		}	
		else
		{
			return false;
		}
	}
    
	
	/**
     * check login username and password
     */
    
    public static boolean validateLogin(String username, String password)
    {
    	boolean validFlag = false;
    	Context context = UShowApp.getInstance().getApplicationContext(); 
    	if (TextUtils.isEmpty(username))
        {
            showToast(context.getString(R.string.username_not_null), 0);
        }
        else if (TextUtils.isEmpty(password))
        {
            showToast(context.getString(R.string.password_not_null), 0);
        }
        else if (username.length()<5 || username.charAt(0)>'z' || username.charAt(0)<'A')
        {
            showToast(context.getString(R.string.input_error_username), 0);            
        }
        else if(password.length() < 6)
        {            
            showToast(context.getString(R.string.input_error_password), 0); 
        }
    	else
    	{
    		validFlag = true;
    	}
        return validFlag;
    }   
    
    public static int getVisibleTop(Activity activity)
    {
        Rect r = new Rect();        
        // The visible display frame is the window area not covered by system windows such as the
        // status bar, so its top is usually the status bar height.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r.top;
    }
    
    public static Rect getVisibleFrame(Activity activity)
    {
        Rect r = new Rect();        
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        return r;
    }
    
    /**
     * Finds the first "param{" and reads up to the first "}" after it. For example, "room{123}"
     * gives 123. Returns -1 when the marker or the brace is missing or the text holds a non-digit
     * such as "-5". The value is read with Integer.valueOf, so digit strings beyond int range
     * throw NumberFormatException.
     */
    public static long parseLongParam(String mUrl, String param)
    {
    	long id = -1;
    	String mStr, mStr2;
		int offset = mUrl.indexOf(param + "{");

		mStr2 = param + "{";
		int offset2 = mStr2.length();
		if (offset != -1)
		{
			mStr = mUrl.substring(offset);
			int offset3 = mStr.indexOf("}");
			if (offset3 != -1)
			{
				mStr = mStr.subSequence(offset2, offset3).toString();
				if(TextUtils.isDigitsOnly(mStr))
				{
					id = Integer.valueOf(mStr).intValue();
				}
			}
		}
		
		return id;
    }
    
    @Deprecated
    public static String extractBraceContent(String data)
    {
    	// Uses the first '{' and the first '}' in data, and returns null when either is missing. A
    	// '}' that comes before the '{' makes subSequence throw.
    	String result = null;
    	int start = data.indexOf("{");
    	int end = data.indexOf("}");
    	if(start != -1 && end != -1)
    	{
    		result = data.subSequence(start+1, end).toString();
    	}
    	return result;
    }
    
    /**
     * Uses the same marker lookup as parseLongParam but returns the raw text between the braces:
     * "agentname{abc}" gives "abc", "x{}" gives "". Returns null when the marker or closing brace
     * is missing.
     */
    public static String parseStringParam(String mUrl, String param)
    {
    	String mStr, mStr2;
		int offset = mUrl.indexOf(param + "{");

		mStr2 = param + "{";
		int offset2 = mStr2.length();
		if (offset != -1)
		{
			mStr = mUrl.substring(offset);
			int offset3 = mStr.indexOf("}");
			if (offset3 != -1)
			{
				mStr = mStr.subSequence(offset2, offset3).toString();
				return mStr;
			}
		}
		
		return null;
    }    
        
    /**
     * Cuts text to length visible characters, counting each emoticon mark as one. Every mark found
     * before the limit extends length by 2. For example, with "/xy" as a mark, "ab/xyzcd" and
     * length 4 give length 6 and "ab/xyz".
     */
    public static String truncateText(String selected, int length)
    {
    	if (selected.length() > length)
    	{
    		//find emoticon symbol '/'
    		int iStart = 0;    		
    		while((iStart = selected.indexOf('/', iStart)) < length && iStart >=0)
    		{
    			// A mark that ends exactly at the end of the string stops the scan, so it is not
    			// counted.
    			if (iStart+3 >= selected.length() )
    			{
    				break;
    			}
    			if (indexOfEmoticon(selected.substring(iStart, iStart + 3)) < 0 )
    			{
    				iStart ++;
    			}
    			else
    			{
    				iStart += 3;
    				length += 2;
    			}
    		}
    		// Extended lengths can pass the string's end, so they are clamped to its length.
    		selected = selected.substring(0,  (length > selected.length()) ? selected.length() : length);    		
    	}
    	return selected;
    }
    	    
	/**
	 * Linear search for an exact match on mark. Returns -1 when the table is null or nothing
	 * matches.
	 */
	private static int indexOfEmoticon(String emo)
	{
		if (EmoticonUtil.emoticons != null)
		{
			for (int i = 0, length = EmoticonUtil.emoticons.length; i < length; i ++)
			{
				if (EmoticonUtil.emoticons[i].mark.equals(emo))
				{
					return i;
				}
			}
		}
		return -1;
	}

	private static Drawable getEmoticonDrawable(int chooseIdx) 
	{
		// Prefers the cached file path and falls back to the cached drawable. The result can be
		// null, which insertEmoticons checks.
		String face = ImageWorker.getInstance().findCachedFilePath(EmoticonUtil.emoticons[chooseIdx].url);		
		Drawable drawable;
		if(!TextUtils.isEmpty(face))
		{		
			drawable = Drawable.createFromPath(face);
		}
		else
		{
			drawable = ImageWorker.getInstance().getCachedDrawable(EmoticonUtil.emoticons[chooseIdx].url);
		}
		return drawable;
	}
	
	public static boolean isPhoneNumber(String str)
	{
		// Accepts exactly 11 digits, for example "12345678901", with no check on the leading
		// digits.
		if (TextUtils.isEmpty(str) || str.length() != 11 || !TextUtils.isDigitsOnly(str))
			return false;
		
		return true;
	}
}
