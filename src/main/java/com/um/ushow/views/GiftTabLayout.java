/*
 * A horizontal strip of gift-category tabs built from the app's GiftState, with an optional bag
 * tab at the end. loadGifts must run first. It stores the activity, creates one MarqueeTextView
 * per tab with its index as the view id, and saves each tab's underline width in that GiftType's
 * order field. selectTab reads those widths back to move the focus underline between tabs. Clicks
 * and selectTabAndNotify pass the chosen index to the OnPageSelectedListener.
 */
package com.um.ushow.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.data.GiftType;
import com.um.ushow.room.ChatRoomActivity;
import com.um.ushow.room.catalog.GiftState;
import com.um.ushow.room.gift.GiftPage;
import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

import java.util.ArrayList;

/**
 * 礼物选项卡
 */
public class GiftTabLayout extends LinearLayout implements View.OnClickListener
{
	/**
	 * Index of the highlighted tab; the same number is that tab's view id.
	 */
	private int					selectedIndex		= 0;

	/**
	 * Number of tabs built, including the bag tab when there is one.
	 */
	private int					tabCount			= 0;

	/**
	 * Loaded on first use from the room's resources. One instance is shared by every tab, so each
	 * setBounds call also changes it for every tab holding it.
	 */
	private Drawable			focusDrawable		= null;

	private Drawable			transparentDrawable	= null;

	// 背包会计算在内
	private ArrayList<GiftType>	gifts				= new ArrayList<GiftType>();

	// 左右边缘空格，构造时 room 尚未赋值
	private int					tabPadding			= AppUtil.dp2px(this.room, 2);

	private final int			maxTabs				= 3;

	/**
	 * Set by loadGifts and used both for resources and for dp conversion.
	 */
	private ChatRoomActivity		room				= null;

	/**
	 * 两个list是否相同(背包放后面)
	 * 
	 * @param source
	 */
	private boolean sameGifts(ArrayList<GiftType> source)
	{
		if (source == null)
		{
			return false;
		}
		if (gifts == null)
		{
			return false;
		}

		// Names are compared position by position with the null-tolerant TextUtils.equals, so
		// reordering counts as a change. An empty current list always returns false, which means
		// the first load always builds the tabs.
		int count = gifts.size();
		if (count <= 0 || gifts.size() != source.size())
		{
			return false;
		}

		for (int i = 0; i < count; i++)
		{
			if (!TextUtils.equals(gifts.get(i).giftName, source.get(i).giftName))
			{
				return false;
			}
		}

		return true;
	}

	public GiftTabLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public GiftTabLayout(Context context)
	{
		super(context);
	}

	/**
	 * 当前选中分类
	 */
	public int getSelectedIndex()
	{
		return selectedIndex;
	}

	public void selectTab(int index)
	{
		// 如果选择同一个直接返回
		if (index == selectedIndex)
		{
			return;
		}

		selectedIndex = index;
		if (focusDrawable == null)
		{
			focusDrawable = this.room.getResources().getDrawable(R.drawable.gift_tab_focus_bg);
		}
		TextView textView = null;
		// Each tab's underline is re-bounded to the width that loadGifts stored in
		// gifts.get(i).order, at 3dp high. This relies on gifts holding tabCount entries.
		for (int i = 0; i < tabCount; i++)
		{
			textView = (TextView) getChildAt(i);
			if (selectedIndex == i)
			{

				focusDrawable.setBounds(0, 0, gifts.get(i).order, com.um.ushow.util.AppUtil.dp2px(this.room, 3));// 代表色块的长度，高度
				textView.setCompoundDrawables(null, null, null, focusDrawable);
				textView.setPadding(tabPadding, 0, tabPadding, 0);
			}
			else
			{
				transparentDrawable.setBounds(0, 0, gifts.get(i).order, com.um.ushow.util.AppUtil.dp2px(this.room, 3));// 代表色块的长度，高度
				textView.setCompoundDrawables(null, null, null, transparentDrawable);
				textView.setPadding(tabPadding, 0, tabPadding, 0);

			}
		}
	}

	// 添加礼物标签，hadBag 时再加一个背包标签；skipIfSame 时礼物类型未变则不重建
	public void loadGifts(ChatRoomActivity room, boolean hadBag, boolean skipIfSame)
	{

		// room is stored before any early return, so later resource lookups use this activity.
		this.room = room;
		GiftType gkItem = null;
		ArrayList<GiftType> tmpgifts = new ArrayList<GiftType>();
		GiftState giftState = UShowApp.getInstance().getGiftState();
		if (giftState.tabs == null)
		{
			return;
		}

		// If there are no tabs, tabCount becomes 0 and the method returns. Existing views stay,
		// but onClick and selectTabAndNotify then ignore all of them.
		tabCount = giftState.tabs.size();
		if (tabCount <= 0)
		{
			return;
		}

		for (int i = 0; i < tabCount; i++)	// 先将礼物类型列表读出来
		{
			// Each tab entry is cast to GiftPage, and its category becomes the tab's GiftType.
			gkItem = ((GiftPage) giftState.tabs.get(i)).category;
			tmpgifts.add(gkItem);
		}

		if (hadBag)
		{
			// The bag tab is appended last, so the category tabs keep their indices.
			tmpgifts.add(new GiftType(-999, UShowApp.getInstance().getString(R.string.bag), 0));

			tabCount++; // 显示背包按钮
		}

		if (skipIfSame == true)	// 礼物类型列表可能没有改
		{
			// When only the names match, tabCount has already been recomputed to the same size and
			// the current views stay.
			if (sameGifts(tmpgifts) == true)
			{
				return;
			}
		}

		gifts = tmpgifts;
		setOrientation(LinearLayout.HORIZONTAL);
		// The selection comes from GiftState, not from the previous selectedIndex.
		selectedIndex = giftState.findCurrentTabIndex();

		removeAllViews();

		TextView textView = null;
		for (int i = 0; i < tabCount; i++)
		{
			gkItem = gifts.get(i);
			textView = new MarqueeTextView(this.room);
			textView.setLayoutParams(
					new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT));
			textView.setTextColor(Color.WHITE);
			// onClick reads this id back as the tab index.
			textView.setId(i);
			textView.setMinWidth(com.um.ushow.util.AppUtil.dp2px(this.room, 58));
			textView.setMaxHeight(com.um.ushow.util.AppUtil.dp2px(this.room, 80));
			textView.setTextSize(14);
			textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			textView.setSingleLine(true);
			textView.setMarqueeRepeatLimit(-1);// 无限循环
			textView.setSingleLine(true);
			textView.setGravity(Gravity.CENTER);

			if (gkItem == null || gkItem.giftName == null)
			{
				// 分类为空
			}
			else
			{
				textView.setText(gkItem.giftName);
			}

			textView.setBackgroundColor(Color.parseColor("#262626"));
			textView.setPadding(tabPadding, 0, tabPadding, 0);
			if (focusDrawable == null)
			{
				focusDrawable = this.room.getResources().getDrawable(R.drawable.gift_tab_focus_bg);
			}
			if (transparentDrawable == null)
			{
				transparentDrawable = this.room.getResources().getDrawable(R.drawable.transparent);
			}
			TextPaint tv = textView.getPaint();
			// The underline width is the text width plus 8dp, but at least 20dp. For example, if
			// dp2px gives 16 for 8 and 40 for 20, text 60px wide gets max(40, 76) = 76.
			int lineWidth = Math.max(com.um.ushow.util.AppUtil.dp2px(this.room, 20), ((int) (tv.measureText(gkItem == null || gkItem.giftName == null ? "" : gkItem.giftName)) + com.um.ushow.util.AppUtil.dp2px(this.room, 8)));
			if (gkItem != null)
			{
				gkItem.order = lineWidth; // 先将那个tab下部的长色块的长度放在对象的order字段保存
			}

			if (selectedIndex == i)
			{
				focusDrawable.setBounds(0, 0, lineWidth, com.um.ushow.util.AppUtil.dp2px(this.room, 3));// 代表色块的长度，高度
				textView.setCompoundDrawables(null, null, null, focusDrawable);
				textView.setPadding(tabPadding, 0, tabPadding, 0);
			}
			else
			{
				transparentDrawable.setBounds(0, 0, lineWidth, com.um.ushow.util.AppUtil.dp2px(this.room, 3));
				textView.setCompoundDrawables(null, null, null, transparentDrawable);
				textView.setPadding(tabPadding, 0, tabPadding, 0);
			}

			// All tabs share this layout as their click listener.
			textView.setOnClickListener(this);
			addView(textView);
		}
	}

	private OnPageSelectedListener	listener	= null;

	public void setListener(OnPageSelectedListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 礼物标签总数,背包也会算在内哦
	 */
	public int getTabCount()
	{
		return tabCount;
	}

	/**
	 * 程序中主动选中一个标签
	 * 
	 * @param index
	 */
	public void selectTabAndNotify(int index)
	{
		// Out-of-range indices are ignored. For the already-selected index, selectTab does nothing
		// but the listener is still notified.
		if (index >= 0 && index < tabCount)
		{
			selectTab(index);
			if (listener != null)
			{
				listener.onPageSelected(index);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// Unlike selectTabAndNotify, a click on the already-selected tab notifies no one.
		if (id >= 0 && id < tabCount && id != selectedIndex)
		{
			selectTab(id);
			if (listener != null)
			{
				listener.onPageSelected(id);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
}
