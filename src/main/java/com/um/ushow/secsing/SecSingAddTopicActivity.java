/*
 * Lets the user choose a topic, either by typing one or by tapping one of the hot topics fetched
 * from the server, and returns it to the caller. On create it fills the text box with the last
 * saved topic and requests hot topics under sequence number 101. onResponse lays the results out
 * as wrapping tag views, or shows the failure panel through showError, which onStatus also uses.
 * Both the confirm button and a tapped tag store the name under "topicName" in the
 * "signinUserInfo" preferences, then finish with RESULT_OK and a "topicName" extra.
 */
package com.um.ushow.secsing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.TopicListPacket;
import com.um.ushow.httppacket.TopicPacket;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

public class SecSingAddTopicActivity extends BaseActivity {

	// 话题
	private EditText topicEdit;
	private Button confirmButton;
	private RelativeLayout hotTopicLayout;
	private ImageView backButton;
	private ProgressBar progressBar;
	private LinearLayout addTopicLayout;
	private LinearLayout loadFailedLayout;
	private TextView failedText;
	private TextView titleView;
	private TextView retryText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_topic);
		initViews();
		loadSavedTopic();
	}

	@Override
	protected void initViews() {
		super.initViews();
		addTopicLayout = (LinearLayout) findViewById(R.id.add_topic_ll);
		loadFailedLayout = (LinearLayout) findViewById(R.id.load_failed);
		failedText = (TextView) findViewById(R.id.failed_txt);
		retryText = (TextView) findViewById(R.id.cation_retry);
		// Back and title live inside the shared title layout, so they are looked up within it.
		backButton = (ImageView) findViewById(R.id.titlelayout).findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.titlelayout).findViewById(R.id.title);
		topicEdit = (EditText) findViewById(R.id.create_topic_et);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		hotTopicLayout = (RelativeLayout) findViewById(R.id.hot_topic_layout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		
		titleView.setText(getString(R.string.secsing_add_topic));
		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		retryText.setOnClickListener(this);
	}

	private void loadSavedTopic() {
		SharedPreferences userInfoShared =getSharedPreferences("signinUserInfo", Context.MODE_PRIVATE);
		String lastTopic = userInfoShared.getString("topicName", "");
		topicEdit.setText(lastTopic);
		// Move the cursor to the end of the restored text so typing appends to it.
		CharSequence text=topicEdit.getText();
		if(text instanceof Spannable){
			Selection.setSelection((Spannable)text, text.length());
		}
		// 请求热门话题列表
		UShowApp.getInstance().getRequestManager().requestHotTopic(this, 101);
	}

	@Override
	public void finish() {
		// Hiding the keyboard here covers every exit that goes through finish, including back,
		// confirm and a tapped tag.
		hideKeyboard();
		super.finish();
	}

	/**
	 * 隐藏输入法
	 */
	private void hideKeyboard() {
		try {

			// Any failure while hiding the keyboard is ignored, and closing goes ahead anyway.
			InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getApplicationWindowToken(), 0);
		} catch (Exception e) {

		}
	}
	
	



	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.confirm_btn:
			String inputTopic = topicEdit.getText().toString();
			// An empty entry closes without calling setResult, so the caller gets the default
			// canceled result and the saved topic stays unchanged.
			if (TextUtils.isEmpty(inputTopic)) {
				finish();
			} else {
				SharedPreferences userInfoShared = getSharedPreferences("signinUserInfo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editered = userInfoShared.edit();
				editered.putString("topicName", inputTopic);
				editered.commit();
				Intent intent = new Intent();
				intent.putExtra("topicName", inputTopic);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.cation_retry:
			// Retry loads the saved topic into the box again and repeats the 101 request.
			loadSavedTopic();
			break;
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int sequenceNumber) {
		super.onResponse(response, sequenceNumber);
		if(101 == sequenceNumber){
			progressBar.setVisibility(View.GONE);
			// A missing or unsuccessful response passes 1000. showError reports that as server
			// busy, because it is neither -1000 nor -10.
			if(response!=null&&response.isSuccess()){
				showTopics(response.getTopicListPacket());
			}else{
				showError(1000);
			}
		}
	}
	
	
	/** 显示话题 */
	private void showTopics(TopicListPacket list) {
		// Places tags left to right in a RelativeLayout using fixed margins, and wraps to a new
		// row when the next tag would pass the screen width. Each tag is its text width plus two
		// paddings wide, and tags are separated by space.
		int screen_w = getWindowManager().getDefaultDisplay().getWidth();
		// A null packet leaves both panels as they are.
		if (null != list) {
			if (null != list.topics && list.topics.size() > 0) {
				addTopicLayout.setVisibility(View.VISIBLE);
				loadFailedLayout.setVisibility(View.GONE);
				retryText.setVisibility(View.GONE);
				int topMargin = 0;
				int leftMargin = 0, leftSpace = 0;
				int itemRightSpace = 0;
				for (int index = 0; index < list.topics.size(); index++) {
					TextView textView = new TextView(this);
					textView.setText(((TopicPacket) list.topics.get(index)).name);
					// The index tag is how TopicClickListener finds the topic again.
					textView.setTag(index);
					textView.setId(index);
					textView.setTextColor(getResources().getColor(R.color.secsing_add_topic_font_black));
					// dp2px already returns pixels, so the size is set in px to avoid scaling it
					// twice.
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,AppUtil.dp2px(this,14.666667f));
					textView.setBackgroundResource(R.drawable.secsing_hot_topic_item_selector);
					textView.setGravity(Gravity.CENTER);
					int paddingLeft = AppUtil.dp2px(this,12.0f);
					textView.setPadding(paddingLeft, 0, paddingLeft, 0);
					textView.setOnClickListener(new TopicClickListener(list));
					Paint textpaint = textView.getPaint();
					int space = AppUtil.dp2px(this,13.333333f);
					if (index == 0) {
						topMargin =space-AppUtil.dp2px(this, 2.6666667f);
						leftSpace = space;
						itemRightSpace = (int) Math.ceil(textpaint.measureText(((TopicPacket) list.topics.get(index)).name));
					} else {
						// Example with space 13 and padding 12 px. A first tag at left 13 with 40
						// px of text puts the second at 13+13+40+24 = 90. If the second text is
						// 300 px on a 360 px screen, 300+24+13 = 337 exceeds 360-90 = 270, so that
						// tag wraps to left 13 on the next row.
						leftSpace = leftSpace + space + itemRightSpace
								+ paddingLeft * 2;
						int topicWidth = (int) Math.ceil(textpaint.measureText(((TopicPacket) list.topics.get(index)).name));
						itemRightSpace = topicWidth;
						if (topicWidth + paddingLeft * 2 + space > screen_w- leftSpace) {
							// Each new row sits space plus 28 dp below the previous row's top
							// margin.
							topMargin =space+topMargin+ AppUtil.dp2px(this, 28.0f);
							leftSpace=space;
						}
						Log.d("wl", "动态添加view宽：" + textView.getWidth()+ "--动态添加view高：" + textView.getHeight());
					}
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.leftMargin = leftSpace;
					lp.topMargin = topMargin;
					textView.setLayoutParams(lp);
					hotTopicLayout.addView(textView);
				}
			} else {
				// An empty list reports -10, which shows the no-data text without a retry link.
				showError(-10);
			}
		}
	}
	
	//话题  点击事件
	private class TopicClickListener implements OnClickListener {

		private TopicListPacket list;

		public TopicClickListener(TopicListPacket list) {
			this.list = list;
		}

		@Override
		public void onClick(View v) {
			// The tag holds the item's position. A null list or an out-of-range position is
			// ignored.
			int topicTag = (Integer) v.getTag();
			if (null != list.topics && topicTag < list.topics.size()) {
				setResult(Activity.RESULT_CANCELED);
				String topicName = ((TopicPacket) list.topics.get(topicTag)).name;

				
				SharedPreferences userInfoShared = getSharedPreferences("signinUserInfo",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor2=userInfoShared.edit();
				editor2.putString("topicName", topicName);
				editor2.commit();
				Intent outIntent=new Intent();
				outIntent.putExtra("topicName", topicName);
				setResult(Activity.RESULT_OK, outIntent);
				finish();
			}
		}
	}
	
	
	
	@Override
	public void onStatus(int event, String data, int reqId) {
		// Request status events go straight to showError, so -1000 shows the no-network text.
		showError(event);
	}
	
	
	
	
	/**
	 * 显示请求错误信息
	 * 
	 * @param error
	 *            错误号
	 */
	public void showError(int error) {
		addTopicLayout.setVisibility(View.GONE);
		loadFailedLayout.setVisibility(View.VISIBLE);
		retryText.setVisibility(View.VISIBLE);
		// Every error hides the topic area and shows retry. Only -10 hides retry again afterwards.
		if (error == -1000) {
			failedText.setText(getString(R.string.is_no_net));
		} else if (error == -10) {
			failedText.setText(getString(R.string.secsing_not_topic_data));
			retryText.setVisibility(View.GONE);
		} else {
			failedText.setText(getString(R.string.is_server_busy));
		}
	}
	
	

	
	
}
