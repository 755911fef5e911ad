/*
 * Shows a full-screen, dimmed popup announcing a user's new level. The constructor inflates the
 * layout into a PopupContentLayout, paints three labels with vertical gradients and sizes the
 * popup to the display. showLevel stores the level on the app's user info, updates text and icon,
 * and shows the popup if it is hidden; dismiss releases the content view and clears the activity
 * reference.
 */
package com.um.ushow.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.UserInfo;
import com.ys.youshow.R;

public class LevelPopup {

	private PopupWindow popup;
	private PopupContentLayout contentView;
	private TextView levelText;
	private ImageView levelIcon;
	final int id;
	private final FrameLayout.LayoutParams layoutParams;
	private Activity activity;
	private float density;

	public LevelPopup(Activity activity, int id) {
		this.id = id;
		popup = new PopupWindow(activity);
		contentView = new PopupContentLayout(this, activity, popup);
		// -1 is MATCH_PARENT for width and height.
		layoutParams = new FrameLayout.LayoutParams(-1, -1);
		contentView.setLayoutParams(this.layoutParams);
		this.activity = activity;
		View levelView = activity.getLayoutInflater().inflate(
				R.layout.view_lv_up_show, this.contentView, Boolean.valueOf(false).booleanValue());
		levelText = (TextView) levelView.findViewById(R.id.lv_txt);
				
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		this.density = dm.density;
		// Gradients run top to bottom over 34 dp and 26 dp and repeat past that; the first colours
		// the level number, the second the other two labels.
		LinearGradient linearGradient = new LinearGradient(5.0F, 0.0F, 5.0F,
				34.0F * dm.density, Color.rgb(254, 95, 168), 
				Color.rgb(255, 203, 76), Shader.TileMode.REPEAT);
		LinearGradient linearGradient2 = new LinearGradient(5.0F, 0.0F, 5.0F,
				26.0F * dm.density, Color.rgb(254, 255, 168), 
				Color.rgb(255, 203, 76), Shader.TileMode.REPEAT);
		levelText.getPaint().setShader(linearGradient);
		
		TextView levelTxtIcon = (TextView) levelView.findViewById(R.id.lc_txt_icon);
		levelTxtIcon.getPaint().setShader(linearGradient2);
		
		TextView lbIcon = (TextView) levelView.findViewById(R.id.lv_word);
		lbIcon.getPaint().setShader(linearGradient2);
		
		levelIcon = (ImageView) levelView.findViewById(R.id.lv_icon);
		
		contentView.addView(levelView);

		popup.setContentView(contentView);
		popup.setBackgroundDrawable(new ColorDrawable(Color.argb(102, 0, 0, 0)));
		popup.setWidth(dm.widthPixels);
		popup.setHeight(dm.heightPixels);
		// A non-touchable popup lets touches pass through to the window underneath.
		popup.setTouchable(Boolean.valueOf(false));

	}

	/**
	 * Converts dp to pixels by truncation: 10 dp at density 1.5 gives 15, and 7 dp gives 10.
	 */
	final int dp(int p) {
		int i = (int) (p * density);
		return i;
	}

	public void dismiss() {
		contentView.release();
		contentView = null;
		activity = null;
	}

	public void showLevel(int level) {
		// The grade is saved before the try, so it is stored even if updating the views fails.
		UShowApp.getInstance().getUserInfo().setRichGrade(level);
		try {
			String txt = level + activity.getString(R.string.level);
			levelText.setText(txt);
			levelIcon.setImageDrawable(UserInfo.getRichLevelDrawable(level));
			if (!popup.isShowing()) {
				// The animation image is hidden each time the popup is newly shown.
				ImageView im = (ImageView) contentView.findViewById(R.id.lv_an);
				im.setVisibility(View.INVISIBLE);
				// Gravity 51 is TOP | LEFT (48 | 3), so offsets 0, 0 pin the full-screen popup to
				// the top-left corner.
				popup.showAtLocation(activity.getWindow().getDecorView(),
						51, 0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
