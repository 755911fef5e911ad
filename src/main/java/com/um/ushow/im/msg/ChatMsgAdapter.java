/*
 * Supplies rows for a chat message list: getView picks a binder from each RoomInfo's level and
 * owner, and each binder reuses a recycled row view whose tag holds a holder of its child views.
 * Level 100 rows show plain text and level 101 rows a formatted time. Rows whose owner id equals
 * the current user's id get a self bubble with send status and progress, and all other rows a
 * friend bubble. Child views are tagged with their message, so the click and long-click handlers
 * read it back and forward actions to ChatMsgActivity. Finished image loads come back through
 * onImageLoaded, which fits content images into a 200 by 200 box.
 */
package com.um.ushow.im.msg;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.RoomInfo;
import com.um.ushow.data.RoomState;
import com.um.ushow.dialog.DialogItem;
import com.um.ushow.dialog.ListDialog2;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.util.ArrayList;

public class ChatMsgAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener, ImageLoadCallback  {
    
    /**
     * Host screen; MsgMenuListener also reaches it through this field to resend or delete
     * messages.
     */
    ChatMsgActivity activity;
    private LayoutInflater inflater;
    /**
     * The list passed to the constructor, held without copying; getCount and getView read it
     * directly.
     */
    private ArrayList messages;
    private UShowApp app = UShowApp.getInstance();
    /**
     * Read once at construction; rows whose owner id equals it are drawn as the user's own
     * messages.
     */
    private long selfUserId;
    /**
     * Target size passed to the image loader for content images, the same 200 that onImageLoaded
     * uses for its fit box.
     */
    private int imageSize;
    private ImageWorker imageLoader;
    /**
     * True when the host is a ChatFamilyMsgActivity. It then shows sender names on friend rows and
     * skips the truncation and sent-tip rules used in one-to-one chat.
     */
    private boolean  familyChat;
    
    public ChatMsgAdapter(ChatMsgActivity activity, ArrayList messages) {
        this.activity = activity;
        this.familyChat = this.activity instanceof ChatFamilyMsgActivity;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.messages = messages;
        this.selfUserId = this.app.getUid();
        this.imageSize=200;
        this.imageLoader = new ImageWorker(this.activity, null, true);
        // Registering the adapter as callback sends finished loads to onImageLoaded, which sizes
        // content images.
        this.imageLoader.setLoadCallback(this);
    }
    
    private View bindTimeItem(RoomInfo msg, View convertView) {
    	if (convertView == null) {
    		convertView = inflater.inflate(R.layout.include_chatmsg_list_item_text, null);
        }
        // A time row reuses the text layout. The holder is built only for a view that has none
        // yet, so only contentLayout and contentText are set.
        MsgHolder holder = (MsgHolder) convertView.getTag();
        if (holder == null) {
            holder = new SelfMsgHolder(this);
            convertView.setTag(holder);
            holder.contentLayout = convertView.findViewById(R.id.content_layout);
            holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
        }
        holder.setMessage(msg);
        // Removes the background from the shared layout so the time stands alone.
        holder.contentText.setBackgroundResource(0);
        
        // The current time is passed in whole seconds (milliseconds divided by 1000), along with
        // getStartTime().
        String s = AppUtil.formatDate(msg.getStartTime(), System.currentTimeMillis() / 1000);

        holder.contentText.setText(s);
        
        return convertView;
    }
    

    /**
     * Shares its layout and view type 2 with time rows, so either kind may be handed the other's
     * recycled view.
     */
    private View bindTextItem(RoomInfo msg, View convertView) {
    	if (convertView == null) {
    		convertView = inflater.inflate(R.layout.include_chatmsg_list_item_text, null);
        }
        MsgHolder holder = (MsgHolder) convertView.getTag();
        if (holder == null) {
            holder = new SelfMsgHolder(this);
            convertView.setTag(holder);
            holder.contentLayout = convertView.findViewById(R.id.content_layout);
            holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
        }
        holder.setMessage(msg);

        holder.contentText.setText(msg.getCover());
        
        return convertView;
    }
    
    private View bindSelfItem(RoomInfo message, View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.include_chatmsg_list_item_self, null);
        }
        // The cast works because getItemViewType gives self rows their own type 0, so only
        // self-row views come back here as convertView.
        SelfMsgHolder holder = (SelfMsgHolder) convertView.getTag();
        
        // View lookups and listeners are set once per inflated view; later calls only rebind data.
        if (holder == null) {
            holder = new SelfMsgHolder(this);
            convertView.setTag(holder);
            holder.contentLayout = convertView.findViewById(R.id.content_layout);
            holder.headPhoto = (RoundPhotoView) convertView.findViewById(R.id.headphoto_rpv);
            holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
            holder.contentImage = (ImageView) convertView.findViewById(R.id.content_iv);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon_iv);
            holder.progressText = (TextView) convertView.findViewById(R.id.progress_tv);
            holder.errorText = (TextView) convertView.findViewById(R.id.error_tv);
            
            holder.contentLayout.setOnLongClickListener(this);
            holder.contentImage.setOnLongClickListener(this);
            holder.contentText.setOnLongClickListener(this);
            holder.headPhoto.setOnClickListener(this);
            holder.contentImage.setOnClickListener(this);
            
        }
        // Detaches the progress listener from the message this view showed before and attaches
        // this holder to the new one.
        holder.setMessage(message);
        
        // Each clickable child carries the message so that onClick and onLongClick can recover it.
        holder.headPhoto.setTag(message);
        holder.contentLayout.setTag(message);
        holder.contentImage.setTag(message);
        holder.contentText.setTag(message);
        
        // Avatar from getNotice(), with a transparent placeholder until it loads.
        this.imageLoader.loadImage(message.getNotice(), new ColorDrawable(0), holder.headPhoto);
        
        // Clears any spinner animation left from the message this recycled view showed before.
        holder.statusIcon.clearAnimation();
        // 12 and 14: still sending, 11: sent
        if(message.getType() == 12||message.getType() == 14){
	        holder.statusIcon.setVisibility(View.VISIBLE);
	        holder.statusIcon.setImageResource(R.drawable.chat_msg_progress_icon);
	        holder.statusIcon.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.round_loading));
        }else if(message.getType() != 11){        	
        	holder.statusIcon.setVisibility(View.VISIBLE);
    		holder.statusIcon.setImageResource(R.drawable.chat_msg_failed_icon);
        }else{
        	holder.statusIcon.setVisibility(View.GONE);
        }
        
        if (message.getLevel() == 2) { // image message
        	holder.contentText.setVisibility(View.GONE);
    		holder.contentImage.setVisibility(View.VISIBLE);
            // Cleared first so a recycled view does not keep showing the previous message's image
            // while loading.
            holder.contentImage.setImageDrawable(null);
            String title = message.getTag();
    		// A non-empty getTag() is read as a file through loadDrawableFromFile. If that yields
    		// nothing, getTitle() is fetched asynchronously by the loader.
    		if(!TextUtils.isEmpty(title)){
    			holder.progressText.setVisibility(View.GONE);
    			BitmapDrawable d = imageLoader.loadDrawableFromFile(title,  this.imageSize,100000);
    			if(d==null){
    				imageLoader.loadImageAsyncSized(message.getTitle(), holder.contentImage, this.imageSize,100000);
    			}else{
    				this.onImageLoaded(d, holder.contentImage);	
    			}
    			
    		}else{
    			// Otherwise getAvatar() is tried. Type 14 starts the progress text at 0%, and
    			// SelfMsgHolder.onValueChanged then advances it.
    			title = message.getAvatar();
    			if(!TextUtils.isEmpty(title)){
	    			if(message.getType() == 14){
	    				holder.progressText.setVisibility(View.VISIBLE);
	    				holder.progressText.setText("0%");
	    			}else{
	    				holder.progressText.setVisibility(View.GONE);
	    			}
	    			BitmapDrawable d = imageLoader.loadDrawable(title,this.imageSize, 100000);
	    			if(d!=null)
	    				this.onImageLoaded(d, holder.contentImage);
    			}
    		}
        }else if(message.getLevel() == 21){
        	// Level 21 text is made clickable so that onClick can open getLabelUrl().
        	holder.contentText.setOnClickListener(this);
        	holder.progressText.setVisibility(View.GONE);
        	holder.contentImage.setVisibility(View.GONE);
        	holder.contentText.setVisibility(View.VISIBLE);
    		String linkStr = message.getCategory();
    		String titleStr = message.getCover();
    		SpannableStringBuilder ssb;
    		// With a link, the text becomes title, newline, link, and the link colour runs from
    		// the title's length to the end. For example, "Hi" and "go" give a 5-character text
    		// coloured from 2 to 5.
    		if(TextUtils.isEmpty(linkStr)){
    			ssb = new SpannableStringBuilder(titleStr);
    			UShowHelper.insertEmoticons(holder.contentText, ssb, 0, ssb.length());
    		}else{
    			ssb = new SpannableStringBuilder(new StringBuilder(String.valueOf(titleStr)).append("\n").append(linkStr).toString());
    			UShowHelper.insertEmoticons(holder.contentText, ssb, 0, ssb.length());
    			ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.im_text_link)), titleStr.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		}
    		holder.contentText.setText(ssb);
        }else{
    		holder.contentImage.setVisibility(View.GONE);
    		holder.progressText.setVisibility(View.GONE);
    		holder.contentText.setVisibility(View.VISIBLE);
    		SpannableStringBuilder ssb = new SpannableStringBuilder(message.getCover());
    		UShowHelper.insertEmoticons(holder.contentText, ssb, 0, ssb.length());
            holder.contentText.setText(ssb);
    	}
        
        // Label text appears under the bubble only when getVipLevel() is non-zero and the label is
        // not empty.
        if(message.getVipLevel()!=0 && !TextUtils.isEmpty(message.getLabelText())){
        	holder.errorText.setVisibility(View.VISIBLE);
        	holder.errorText.setText(message.getLabelText());
        }else{
        	holder.errorText.setVisibility(View.GONE);
        }
        
        // Runs after the label check. In one-to-one chat, a type 11 message whose getGender()
        // equals RoomState.STATE_PAUSED shows the chat_unatt_msg_senttip string in place of any
        // label.
        if(!this.familyChat&&message.getType() == 11&&message.getGender() == RoomState.STATE_PAUSED){
        	holder.errorText.setVisibility(View.VISIBLE);
        	holder.errorText.setText(activity.getString(R.string.chat_unatt_msg_senttip));
        }
        
        return convertView;
    }
    
    private View bindFriendItem(RoomInfo message, View convertView) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.include_chatmsg_list_item_friend, null);
        }
        // View type 1 keeps friend-row views apart, so the tag here is a FriendMsgHolder or null.
        FriendMsgHolder holder = (FriendMsgHolder) convertView.getTag();
        if (holder == null) {
            holder = new FriendMsgHolder(this);
            convertView.setTag(holder);
            holder.contentLayout = convertView.findViewById(R.id.content_layout);
            holder.headPhoto = (RoundPhotoView) convertView.findViewById(R.id.headphoto_rpv);
            holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
            // familyChat is set only in the constructor, so the name's visibility is decided once
            // per inflated view.
            if(this.familyChat){
            	holder.nameText.setVisibility(View.VISIBLE);
            }else{
            	holder.nameText.setVisibility(View.GONE);
            }
            
            holder.contentText = (TextView) convertView.findViewById(R.id.content_tv);
            holder.contentImage = (ImageView) convertView.findViewById(R.id.content_iv);
            
            holder.contentLayout.setOnLongClickListener(this);
            holder.contentImage.setOnLongClickListener(this);
            holder.contentText.setOnLongClickListener(this);
            holder.headPhoto.setOnClickListener(this);
            holder.contentImage.setOnClickListener(this);
            
        }
        holder.setMessage(message);
        holder.headPhoto.setTag(message);
        holder.contentLayout.setTag(message);
        holder.contentImage.setTag(message);
        holder.contentText.setTag(message);
        // Reset because a recycled view may still carry the listener from a level 21 row; only
        // that branch sets it again.
        holder.contentText.setOnClickListener(null);
        
        this.imageLoader.loadImage(message.getNotice(), new ColorDrawable(0), holder.headPhoto);
        // Sender names are filled in only when the name view is shown.
        if(this.familyChat){
        	holder.nameText.setText(message.getRoomName());
        }
        if (message.getLevel() == 2) { // image message
            holder.contentText.setVisibility(View.GONE);
            holder.contentImage.setVisibility(View.VISIBLE);
            // Friend images come only from getTitle(); without it, a transparent drawable replaces
            // any recycled image.
            String url = message.getTitle();
            if(!TextUtils.isEmpty(url))
            	imageLoader.loadImageAsyncSized(url, holder.contentImage, this.imageSize,100000);
            else
            	holder.contentImage.setImageDrawable(new ColorDrawable(0));
        }else if(message.getLevel() == 21){
        	// Same title-plus-coloured-link text as self rows.
        	holder.contentText.setOnClickListener(this);
        	holder.contentImage.setVisibility(View.GONE);
        	holder.contentText.setVisibility(View.VISIBLE);
    		String linkStr = message.getCategory();
    		String titleStr = message.getCover();
    		SpannableStringBuilder ssb;
    		if(TextUtils.isEmpty(linkStr)){
    			ssb = new SpannableStringBuilder(titleStr);
    			UShowHelper.insertEmoticons(holder.contentText, ssb, 0, ssb.length());
    		}else{
    			ssb = new SpannableStringBuilder(new StringBuilder(String.valueOf(titleStr)).append("\n").append(linkStr).toString());
    			UShowHelper.insertEmoticons(holder.contentText, ssb, 0, ssb.length());
    			ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.im_text_link)), titleStr.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    		}
    		holder.contentText.setText(ssb);
        }else{
            holder.contentImage.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            String msgContent = message.getCover();
            // In one-to-one chat, text whose getGender() equals RoomState.STATE_ACTIVE is cut by
            // truncateText when longer than 10 characters. A 15-character message is cut; one of
            // 10 or fewer is left whole.
            if(!this.familyChat&&message.getGender() == RoomState.STATE_ACTIVE&&msgContent.length()>10){
            	msgContent = UShowHelper.truncateText(msgContent, 10);
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(msgContent);
            UShowHelper.insertEmoticons(holder.contentText, ssb, 0, ssb.length());
            holder.contentText.setText(ssb);
        }
        
        return convertView;
    }
    
	@Override
	public void onImageLoaded(BitmapDrawable drawable, Object tag) {
		if(drawable!=null&&tag!=null&&tag!=null&&tag instanceof ImageView){
			ImageView iv = (ImageView)tag;
			// Only the content image is resized; head photos and other views are left as they are.
			if(iv.getId()==R.id.content_iv){
				// Fits a 200 by 200 box and keeps the aspect ratio. A 400x300 image gives ratios
				// 0.667 and 0.5, so the smaller, 0.5, yields a 200x150 view. An image within 200
				// on both sides keeps wrap_content.
				float ratioH = 200.0f/drawable.getIntrinsicHeight();
				float ratioW = 200.0f/drawable.getIntrinsicWidth();
				float ratio = Math.min(ratioH, ratioW);
				ViewGroup.LayoutParams param = iv.getLayoutParams();
				if(ratio<1.0f){
					param.width = (int) (drawable.getIntrinsicWidth()*ratio);
					param.height = (int) (drawable.getIntrinsicHeight()*ratio);
				}else{
					param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				iv.setImageDrawable(drawable);
			}
		}
	}
    
    @Override
    public int getCount() {
        return this.messages.size();
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Must agree with getView's dispatch. Levels 100 and 101 share type 2 because both use the
        // text layout, own messages are 0 and the rest are 1. A position past the end of the list
        // falls back to 0.
        int type;
        if (this.messages.size() > position) {
            RoomInfo message = (RoomInfo) this.messages.get(position);
            if (message.getLevel() == 100|| message.getLevel() == 101) {
                type = 2;
            } else if (message.getOwnerId() == this.selfUserId) {
                type = 0;
            } else {
                type = 1;
            }
        } else {
            type = 0;
        }
        return type;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomInfo msg = (RoomInfo) this.messages.get(position);
        // Level is checked before ownership, so an item with level 100 or 101 is never drawn as a
        // bubble, even when the user owns it.
        if (msg.getLevel() == 100) {
        	convertView = bindTextItem(msg, convertView);
        }else if (msg.getLevel() == 101) {
        	convertView = bindTimeItem(msg, convertView);
        } else if (msg.getOwnerId() == this.selfUserId) {
            convertView = bindSelfItem(msg, convertView);
        } else {
            convertView = bindFriendItem(msg, convertView);
        }
        
        return convertView;
    }
    
    @Override
    public int getViewTypeCount() {
        // Matches the three values getItemViewType returns, which the list uses to keep recycled
        // views apart by type.
        return 3;
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
    
    @Override
    public void onClick(View v) {
        // Each branch reads the RoomInfo that the bind methods set as the child view's tag.
        if (v.getId() == R.id.headphoto_rpv) {
            RoomInfo message = (RoomInfo) v.getTag();
            this.activity.openPersonHome(message.getOwnerId(), message.getRoomName());
        } else if (v.getId() == R.id.content_iv) {
            RoomInfo message = (RoomInfo) v.getTag();
            this.activity.openImagePager(message);
        } else if (v.getId() == R.id.content_tv) {
        	RoomInfo message = (RoomInfo) v.getTag();
        	// Only level 21 text opens getLabelUrl(); clicks on other text do nothing.
        	if(message.getLevel()==21){
        		UShowHelper.handleJumpUrl(activity, message.getLabelUrl(), -1L);
        	}
        }
    }
    
    @Override
    public boolean onLongClick(View v) {
        // Long clicks come from the content layout, image or text, each tagged with its message by
        // the binders.
        RoomInfo message = (RoomInfo) v.getTag();
        DialogItem[] items;
        // 13: sending failed, offer resend
        if(message.getType() ==13 ){
        // Item ids 1 and 2 are the values MsgMenuListener compares with which, and the dialog
        // title is the message's getRoomName().
        items = new DialogItem[] { new DialogItem(1, activity.getString(R.string.resend_msg)),
        						   new DialogItem(2, activity.getString(R.string.delete_chat_msg)) };
        }else{
        items = new DialogItem[] { new DialogItem(2, activity.getString(R.string.delete_chat_msg)) };
        }
        // The listener keeps this message, so the chosen action applies to the row that was
        // pressed.
        DialogInterface.OnClickListener listener = new MsgMenuListener(this,message);
        ListDialog2 d2 = new ListDialog2(this.activity, message.getRoomName(), items, listener);
        d2.show();
        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }
    
}
