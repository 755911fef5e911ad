/*
 * Chat input bar that inflates a text field, a smiley grid, an extension panel with an image
 * button, and a send button as children of this vertical LinearLayout. The smiley and extension
 * panels exclude each other and the soft keyboard: opening one hides the others, and a true state
 * from the edit text closes both. Each click is handled here first and then passed to the extra
 * click listener, which is how the hosting ChatMsgActivity learns of send presses. When its bounds
 * change while it is expanded, the bar asks the layout listener to refresh.
 */
package com.um.ushow.im.msg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.um.ushow.dialog.PhotoPickDialog;
import com.um.ushow.room.EmoticonUtil;
import com.um.ushow.room.SmileyAdapter;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.StorageUtil;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.OnBooleanChangeListener;
import com.um.ushow.views.UMEditText;
import com.ys.youshow.R;

public class ChatInputView extends LinearLayout implements View.OnClickListener, OnBooleanChangeListener {
	UMEditText inputEdit;
	GridView faceView;
	View sendButton;
	private View faceButton;
	private View extendButton;
	private View extendView;
	
	ChatMsgActivity activity;
	private ActionCallback inputLayoutListener;
	/**
	 * Reference bottom edge: isInputExpanded treats the bar as raised whenever getBottom() is
	 * smaller than this value.
	 */
	int bottomLimit;
	private View.OnClickListener extraClickListener;
	/**
	 * Runs the delayed smiley panel toggle on the UI thread.
	 */
	private Handler handler = new Handler();
	private int pendingState = 0;
	
	private AdapterView.OnItemClickListener faceItemClickListener = new SmileyItemClickListener(this);
	
	public ChatInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ChatInputView(Context context) {
        super(context);
        initViews();
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    
    /**
     * Turns smiley number position into its text mark, with an image span over the whole mark, so
     * the text keeps the mark but shows the picture. Returns null while the drawable isn't loaded.
     * The image is a square slightly larger than the text, e.g. a text size of 30 px gives 35 x 35
     * bounds.
     */
    SpannableString buildFaceSpan(int position) {
		Drawable drawable = ImageWorker.getInstance().loadDrawableUnsized(EmoticonUtil.emoticons[position].url);
		
		if (drawable==null) {
			return null;
		} else {
			int layoutHeight = (int) inputEdit.getTextSize();
			SpannableString spannableString = new SpannableString(EmoticonUtil.emoticons[position].mark);

			// scale a copy so the shared drawable keeps its own bounds
			Drawable sp = drawable.getConstantState().newDrawable();
			sp.setBounds(0, 0, layoutHeight + 5, layoutHeight + 5);
			spannableString.setSpan(new ImageSpan(sp, ImageSpan.ALIGN_BOTTOM), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			return spannableString;
		} 
		
	}
	
    @SuppressWarnings("deprecation")
	private void initViews() {
        // Clears any existing children so the inflated layout is the only content, whichever
        // constructor ran.
        removeAllViews();
        
        // The view must live inside a ChatMsgActivity; with any other context this cast throws.
        activity = (ChatMsgActivity) getContext();
    	setOrientation(LinearLayout.VERTICAL);
    	
    	LayoutInflater flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	flater.inflate(R.layout.include_chat_input, this);
    	
    	final SmileyAdapter smileyAdapter = new SmileyAdapter(getContext());
		faceView = (GridView) findViewById(R.id.face_view);
    	faceView.setAdapter(smileyAdapter);
		
		faceView.setOnItemClickListener(faceItemClickListener);
		
		extendView = findViewById(R.id.extend_view);
		extendView.findViewById(R.id.extend_image_btn).setOnClickListener(this);
		
		faceButton = findViewById(R.id.face_btn);
		faceButton.setOnClickListener(this);
		
		extendButton = findViewById(R.id.extend_btn);
		extendButton.setOnClickListener(this);
		
		sendButton = findViewById(R.id.send_btn);
		sendButton.setOnClickListener(this);
		sendButton.setEnabled(false);
		
		inputEdit = (UMEditText) findViewById(R.id.input_edit);
		// Edit text state changes come back through onStateChanged, and text edits come back
		// through the watcher.
		inputEdit.setOnBooleanChangeListener(this);
		inputEdit.addTextChangedListener(new InputTextWatcher(this));
		
		final ViewTreeObserver vto = getViewTreeObserver();
		vto.addOnPreDrawListener(new InputPreDrawListener(this));
    }
	

	public void setExtraClickListener(View.OnClickListener listener) {
		this.extraClickListener = listener;
	}
	
	public void setInputLayoutListener(ActionCallback listener) {
		this.inputLayoutListener = listener;
	}
    
    public void setText(String text) {
    	inputEdit.setText(text);
    }
    
    @Override
	public void onStateChanged(boolean newState) {
		// Only a true state closes the panels; a false state leaves them as they are.
		if (newState) {
			hideFaceView();
			hideExtendView();
		}
	}
    
    /**
     * Closes at most one panel per call, the smiley grid first, and returns whether it closed
     * anything so back handling can stop there.
     */
    public boolean dismissPanels() {
    	if (faceView.getVisibility() == View.VISIBLE) {
    		hideFaceView();
    		return true;
    	} else if (extendView.getVisibility() == View.VISIBLE) {
    		hideExtendView();
    		return true;
    	} else {
    		return false;
    	}
    }
    
    public UMEditText getInputEdit() {
		return inputEdit;
	}
    
    public String getText() {
    	return inputEdit.getEditableText().toString();
    }
    
    public void hideSoftInput() {
    	InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

	public boolean isFaceViewShown() {
		return faceView.getVisibility() == View.VISIBLE;
	}
    
    public boolean isExtendViewShown() {
		return extendView.getVisibility() == View.VISIBLE;
	}
    
    public boolean isInputExpanded() {
    	// Expanded means a panel is open or the bar sits higher than bottomLimit.
    	return isFaceViewShown() || isExtendViewShown() || getBottom() < bottomLimit;
    }
    
    public void hideFaceView() {
    	if (faceView.getVisibility() == View.VISIBLE) {
    		faceView.setVisibility(View.GONE);	
		}
    }

	public void hideExtendView() {
		if (extendView.getVisibility() == View.VISIBLE) {
    		extendView.setVisibility(View.GONE);	
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.face_btn:
			// The keyboard and extension panel are hidden now; the smiley panel change runs 200 ms
			// later on the handler.
			hideSoftInput();
			hideExtendView();
			
			handler.postDelayed(new SmileyPanelToggler(this), 200);
			break;
			
		case R.id.extend_btn:
			hideSoftInput();
			hideFaceView();

			faceView.setVisibility(View.GONE);
			
			// Toggle: any visibility other than GONE, including INVISIBLE, becomes GONE.
			if (extendView.getVisibility()==View.GONE) {
				extendView.setVisibility(View.VISIBLE);
			} else {
				extendView.setVisibility(View.GONE);
			}

			break;

		case R.id.extend_image_btn:
			// Without external storage there is nowhere to write the photo, so a toast is shown,
			// and the return also skips the extra listener.
			if (!StorageUtil.isExternalMounted()) {
				UShowHelper.showToast(activity.getString(R.string.sdcard_noexist_tip), Toast.LENGTH_LONG);
				return;
			}

			// request codes are handled in ChatMsgActivity.onActivityResult: 5002 camera, 5003 gallery
			new PhotoPickDialog(activity, 5002, 5003, activity.createImagePath()).show();
			break;
			
		default:
			break;
		}
		
		// Every click that gets this far, send included, is forwarded after local handling;
		// send_btn has no case above, so sending is done entirely by the listener.
		if (extraClickListener!=null) {
			extraClickListener.onClick(view);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		

		super.onLayout(changed, left, top, right, bottom);
		
		// Only a real bounds change while expanded notifies the listener; the activity responds by
		// scrolling the list to the bottom.
		if (changed) {
			if (isInputExpanded() && inputLayoutListener!=null) {
				inputLayoutListener.onRefresh();
			}
		}
		
	}
	
}
