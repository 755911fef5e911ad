package com.um.ushow.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.ushow.data.UserInfo;
import com.um.ushow.httppacket.Feed;
import com.um.ushow.room.EmoticonUtil;
import com.um.ushow.room.SmileyAdapter;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.views.UMEditText;
import com.ys.youshow.R;

import java.util.ArrayList;

/**
 * The comment bar of the feed and recording screens: text field, emoticon grid, @friend button
 * (FriendSelectActivity) and send button. The send click goes to the click listener, which reads
 * the feed, the comment replied to, the text and the mentioned users from here.
 */
public class CommentInputView extends LinearLayout implements View.OnClickListener, CommentInputCallback {
	UMEditText inputEdit;
	GridView faceGrid;
	private TextView toWhoText;
	private Feed feed;
	private Feed.Comment replyComment;
	private Activity owner;
	private View.OnClickListener clickListener;
	private final ArrayList mentionedUsers = new ArrayList();
	/**
	 * Made on the constructing thread, which needs a Looper, so the view must be built on the UI
	 * thread.
	 */
	private final Handler handler = new Handler();

	public CommentInputView(Context context) {
		super(context);
		initViews();
	}

	public CommentInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater.from(getContext()).inflate(R.layout.include_comment_input, this);
		inputEdit = (UMEditText) findViewById(R.id.input_edit);
		inputEdit.setOnClickListener(this);
		toWhoText = (TextView) findViewById(R.id.towho_tv);
		faceGrid = (GridView) findViewById(R.id.face_view);
		faceGrid.setAdapter(new SmileyAdapter(getContext()));
		faceGrid.setOnItemClickListener(new SmileyItemClickListener(this));
		findViewById(R.id.face_btn).setOnClickListener(this);
		findViewById(R.id.addfriend_btn).setOnClickListener(this);
		findViewById(R.id.sendcomment_btn).setOnClickListener(this);
	}

	/** Receives the send button's click. */
	public void setClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	/**
	 * The activity the friend picker starts from (the view's own context otherwise); an owner that
	 * listens to clicks also gets the send button's click.
	 */
	public void setOwner(Activity owner) {
		this.owner = owner;
		// Replaces any listener set before; a later setClickListener overrides the owner again.
		if (owner instanceof View.OnClickListener) {
			clickListener = (View.OnClickListener) owner;
		}
	}

	public void setFeed(Feed feed) {
		this.feed = feed;
	}

	public Feed getFeed() {
		return feed;
	}

	/** The comment being answered; null makes a comment on the feed itself. */
	public void setReplyComment(Feed.Comment comment) {
		replyComment = comment;
		if (comment != null) {
			toWhoText.setText(getContext().getString(R.string.comment_reply_to, comment.cNickname));
			toWhoText.setVisibility(View.VISIBLE);
		} else {
			toWhoText.setVisibility(View.GONE);
		}
	}

	public Feed.Comment getReplyComment() {
		return replyComment;
	}

	public void setText(String text) {
		inputEdit.setText(text);
		// Only a null or empty text drops the mentions; any other text keeps them even when it no
		// longer holds them.
		if (text == null || text.length() == 0) {
			mentionedUsers.clear();
		}
	}

	public String getText() {
		return inputEdit.getText().toString();
	}

	/** The mentioned users in requestAddComment's userids form. */
	public String getMentionText() {
		return DynamicsPublishActivity.serializeUsers(mentionedUsers);
	}

	public void showInput() {
		// The emoticon grid and the keyboard are not shown at the same time.
		faceGrid.setVisibility(View.GONE);
		inputEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT lets the system decline when the user has not asked for the keyboard.
		imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
	}

	/** The emoticon's code with its image over it; null while the image is not loaded. */
	SpannableString buildFaceSpan(int position) {
		Drawable drawable = ImageWorker.getInstance().loadDrawableUnsized(EmoticonUtil.emoticons[position].url);
		if (drawable == null) {
			return null;
		}
		// The emoticon is 5 px larger than the text: at text size 30.6 px it is drawn 35 x 35 (the
		// cast drops the fraction).
		int size = (int) inputEdit.getTextSize() + 5;
		// A new drawable from the constant state, so setting its bounds leaves the cached drawable
		// as it was.
		Drawable face = drawable.getConstantState().newDrawable();
		face.setBounds(0, 0, size, size);
		// The span covers the code itself, so getText() returns the emoticon code, not the image.
		SpannableString span = new SpannableString(EmoticonUtil.emoticons[position].mark);
		span.setSpan(new ImageSpan(face, ImageSpan.ALIGN_BOTTOM), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/** The users picked in FriendSelectActivity are mentioned in the text. */
	@Override
	public void onListReady(ArrayList users) {
		// A null list changes nothing.
		if (users == null) {
			return;
		}
		for (Object o : users) {
			UserInfo user = (UserInfo) o;
			DynamicsPublishActivity.insertMention(inputEdit, mentionedUsers, user,
					getContext().getString(R.string.feed_publis_maxtext_tip));
			MentionManager.addRecent(user);
		}
		// Saved once after all users are added, not once per user.
		MentionManager.saveCache(getContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.face_btn:
			hideSoftInput();
			// the grid opens once the keyboard is gone
			handler.postDelayed(new CommentInputToggle(this), 200);
			break;
		case R.id.input_edit:
			// Tapping the field brings the keyboard back, so the grid closes.
			faceGrid.setVisibility(View.GONE);
			break;
		case R.id.addfriend_btn:
			// Without an owner the picker is started from the view's own context.
			FriendSelectActivity.start(owner != null ? owner : getContext(), this);
			break;
		case R.id.sendcomment_btn:
			// With no listener the send button does nothing.
			if (clickListener != null) {
				clickListener.onClick(v);
			}
			break;
		}
	}
}
