/*
 * Drives a drop-down picker in which tapping the title toggles the anchor view that holds a list,
 * and tapping the anchor itself closes it. DropDownAdapter and DropDownItemClickListener read and
 * write this object's package-private items, selectedIndex, titleView, inflater and itemListener,
 * so all three share this state. Showing the menu plays a drop-down animation on the list and
 * swaps the title's right-hand arrow icon. Hiding it sets the anchor GONE and restores the other
 * arrow.
 */
package com.um.ushow.ranking;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

public class DropDownMenu implements View.OnClickListener {

	private Activity activity;
	private ListView listView;
	OnItemSelectedListener itemListener;
	LayoutInflater inflater;
	int selectedIndex = 0;

	private View anchorView;
	TextView titleView;
	String[] items;

	/**
	 * initialSelectedIndex must be a valid index into items, because the title text is set from it
	 * right away; the menu starts hidden.
	 */
	public DropDownMenu(Activity activity, View anchor, TextView title,
			String[] items, OnItemSelectedListener listener,
			int initialSelectedIndex) {
		this.activity = activity;
		this.items = items;
		this.anchorView = anchor;
		this.titleView = title;
		this.itemListener = listener;

		inflater = this.activity.getLayoutInflater();

		anchorView.setOnClickListener(this);
		titleView.setOnClickListener(this);
		titleView.setCompoundDrawablePadding(AppUtil.dp2px(this.activity, 7.0F));

		selectedIndex = initialSelectedIndex;
		titleView.setText(items[selectedIndex]);
		hideMenu();

		// The list is looked up inside the anchor, so the anchor must contain menu_list_view.
		listView = (ListView) anchorView.findViewById(R.id.menu_list_view);
		anchorView.setOnClickListener(this);
		listView.setOnItemClickListener(new DropDownItemClickListener(this));
		listView.setAdapter(new DropDownAdapter(this));
	}

	private Drawable loadArrowDrawable(int id) {
		Resources resources = activity.getResources();
		Drawable d = resources.getDrawable(id);
		return d;
	}

	/**
	 * The anchor's visibility is the only record of whether the menu is open.
	 */
	public boolean isMenuShown() {
		return (anchorView.getVisibility() == View.VISIBLE);
	}

	public void showMenu() {
		anchorView.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(activity,
				R.anim.drop_down);
		listView.startAnimation(anim);
		Drawable d = loadArrowDrawable(R.drawable.icon_topbar_contract_pressed);
		titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
	}

	public void hideMenu() {
		anchorView.setVisibility(View.GONE);
		Drawable d = loadArrowDrawable(R.drawable.icon_topbar_contract);
		titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
	}

	@Override
	public void onClick(View v) {
		// A click on the anchor view itself always closes the menu, while the title toggles it.
		if (v == anchorView) {
			this.hideMenu();
		} else if (v == titleView) {
			if (isMenuShown()) {
				this.hideMenu();
			} else {
				this.showMenu();
			}
		}
	}

}
