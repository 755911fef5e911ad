/*
 * Each getter reads a dimension resource in pixels, multiplies it by the shared scale and
 * truncates the result to int. applyLayoutSize picks the getters by the view's id. It writes
 * width, height and, for some views, margins into the view's existing MarginLayoutParams.
 */
package com.um.ushow.game;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;

import com.um.ushow.UShowApp;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

/*
 * 按屏幕宽度相对 720 的比例，缩放海岛页各部件的尺寸
 */
public class LayoutSizer {
	
	/**
	 * Computed once, when the class loads, from the app's screen width at that time. A 1080-pixel
	 * screen gives 1.5, and a 720-pixel screen gives 1.0, so dimensions are used as written. The
	 * field is public and not final, so a later assignment changes every getter's result.
	 */
	public static float scale = UShowHelper.getScreenSize(UShowApp.getInstance()).x / 720.0F;
	
	public static int getIsland1Width(Resources res) {
		// Example: a 101-pixel dimension at scale 1.5 gives 151.5, which the cast cuts down to
		// 151.
		return (int)(res.getDimensionPixelSize(R.dimen.island1_width) * scale);
	}
	
	public static int getIsland1Height(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island1_height) * scale);
	}
	
	public static int getIsland2Width(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island2_width) * scale);
	}
	
	public static int getIsland2Height(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island2_height) * scale);
	}
	
	public static int getIsland3Width(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island3_width) * scale);
	}
	
	public static int getIsland3Height(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island3_height) * scale);
	}
	
	public static int getIsland4Width(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island4_width) * scale);
	}
	
	public static int getIsland4Height(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island4_height) * scale);
	}
	
	public static int getIsland5Width(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island5_width) * scale);
	}
	
	public static int getIsland5Height(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island5_height) * scale);
	}
	
	public static int getIsland6Width(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island6_width) * scale);
	}
	
	public static int getIsland6Height(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island6_height) * scale);
	}
	
	public static int getIsland7Width(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island7_width) * scale);
	}
	
	public static int getIsland7Height(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island7_height) * scale);
	}
	
	public static int getIsland8Width(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island8_width) * scale);
	}
	
	public static int getIsland8Height(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island8_height) * scale);
	}
	
	/**
	 * Sea icon sizes scale the same way; only sea icons 2 and 3 also get a scaled margin, used by
	 * applyLayoutSize.
	 */
	public static int getSeaIcon1Width(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.sea_icon1_width) * scale);
	}
	
	public static int getSeaIcon1Height(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.sea_icon1_height) * scale);
	}

	public static int getSeaIcon2Width(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.sea_icon2_width) * scale);
	}
	
	public static int getSeaIcon2Height(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.sea_icon2_height) * scale);
	}
	
	/**
	 * The only scaled left margin in this class; it is used for sea icon 2.
	 */
	public static int getSeaIcon2MarginLeft(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.sea_icon2_margin_left) * scale);
	}
	
	public static int getSeaIcon3Width(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.sea_icon3_width) * scale);
	}
	
	public static int getSeaIcon3Height(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.sea_icon3_height) * scale);
	}
	
	public static int getSeaIcon3MarginBottom(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.sea_icon3_margin_bottom) * scale);
	}
	
	/**
	 * Cloud sizes follow the same rule, and applyLayoutSize gives cloud views no margins.
	 */
	public static int getCloud1Width(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.cloud1_width) * scale);
	}
	
	public static int getCloud1Height(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.cloud1_height) * scale);
	}
	
	public static int getCloud2Width(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.cloud2_width) * scale);
	}
	
	public static int getCloud2Height(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.cloud2_height) * scale);
	}
	
	public static int getCloud3Width(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.cloud3_width) * scale);
	}
	
	public static int getCloud3Height(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.cloud3_height) * scale);
	}
	
	/**
	 * Used as the top margin of island 3 and also as the bottom margin of island 6.
	 */
	public static int getIsland3MarginTop(Resources res) {
		return (int)(res.getDimensionPixelSize(R.dimen.island3_margin_top) * scale);
	}

	/**
	 * 根据 view 的 id 设置对应部件的尺寸和边距
	 * @param view 要调整的部件
	 */
	public static void applyLayoutSize(View view) {
		// Resources come from the view's own context, while scale comes from the application's
		// screen size.
		Resources res = view.getContext().getResources();
		MarginLayoutParams params;
		// Views whose id is not listed are left unchanged. Each case casts the existing params, so
		// the parent must use margin-capable layout params or the cast throws ClassCastException.
		// The params are changed in place, without calling setLayoutParams.
		switch (view.getId()) {
		case R.id.island_1:
			// If the view has no layout params yet, getLayoutParams returns null and the next line
			// throws NullPointerException.
			params = ((MarginLayoutParams)view.getLayoutParams());
			params.width = getIsland1Width(res);
			params.height = getIsland1Height(res);
			break;
		// Sea icon 1 gets only a size and keeps whatever margins its layout sets.
		case R.id.sea_icon_1:
			params = ((MarginLayoutParams)view.getLayoutParams());
			params.width = getSeaIcon1Width(res);
			params.height = getSeaIcon1Height(res);
			break;
		case R.id.island_2:
			params = ((MarginLayoutParams)view.getLayoutParams());
			params.width = getIsland2Width(res);
			params.height = getIsland2Height(res);
			break;
		case R.id.sea_icon_2:
			params = ((MarginLayoutParams)view.getLayoutParams());
			params.width = getSeaIcon2Width(res);
			params.height = getSeaIcon2Height(res);
			// setMargins replaces all four margins. Left is scaled, top is a fixed 15 dp that is
			// not multiplied by scale, and any margins from the XML are lost.
			params.setMargins(getSeaIcon2MarginLeft(res), AppUtil.dp2px(view.getContext(), 15.0F), 0, 0);
			break;
		case R.id.cloud_1:
			params = ((MarginLayoutParams)view.getLayoutParams());
			params.width = getCloud1Width(res);
			params.height = getCloud1Height(res);
			break;
		case R.id.sea_icon_3:
			params = ((MarginLayoutParams)view.getLayoutParams());
			params.width = getSeaIcon3Width(res);
			params.height = getSeaIcon3Height(res);
			// Left is a fixed 10 dp and bottom is scaled; top and right become 0.
			params.setMargins(AppUtil.dp2px(view.getContext(), 10.0F), 0, 0, getSeaIcon3MarginBottom(res));
			break;
		case R.id.island_3:
			params = ((MarginLayoutParams)view.getLayoutParams());
			params.width = getIsland3Width(res);
			params.height = getIsland3Height(res);
			// Only the top margin is set, and it is scaled; the other three become 0.
			params.setMargins(0, getIsland3MarginTop(res), 0, 0);
			break;
		case R.id.cloud_2:
			params = ((MarginLayoutParams)view.getLayoutParams());
			params.width = getCloud2Width(res);
			params.height = getCloud2Height(res);
			break;
		// Islands 4 and 5 likewise get only sizes.
		case R.id.island_4:
			params = ((MarginLayoutParams)view.getLayoutParams());
			params.width = getIsland4Width(res);
			params.height = getIsland4Height(res);
			break;
		case R.id.island_5:
			params = ((MarginLayoutParams)view.getLayoutParams());
			params.width = getIsland5Width(res);
			params.height = getIsland5Height(res);
			break;
		case R.id.island_6:
			params = ((MarginLayoutParams)view.getLayoutParams());
			params.width = getIsland6Width(res);
			params.height = getIsland6Height(res);
			// Left is a fixed 15 dp; top and right become 0.
			params.setMargins(AppUtil.dp2px(view.getContext(), 15.0F), 0, 0, getIsland3MarginTop(res));
			break;
		case R.id.cloud_3:
			params = ((MarginLayoutParams)view.getLayoutParams());
			params.width = getCloud3Width(res);
			params.height = getCloud3Height(res);
			break;
		case R.id.island_7:
			params = ((MarginLayoutParams)view.getLayoutParams());
			params.width = getIsland7Width(res);
			params.height = getIsland7Height(res);
			break;
		case R.id.island_8:
			params = ((MarginLayoutParams)view.getLayoutParams());
			params.width = getIsland8Width(res);
			params.height = getIsland8Height(res);
			// Islands 7 and 8 get only sizes; DiggingPopup places its animation for these two
			// views using their height.
			break;
		}
	}
}
