/*
 * Tab strip of up to four labelled tabs with a sliding underline under the selected label. Both
 * constructor paths set defaults, and the three-argument one overrides them from styled
 * attributes. initViews inflates the layout, binds the four tab holders and applies four default
 * titles. setTabs shows as many tabs as titles and registers a pre-draw listener. A click maps the
 * tab id to an index, recolours the labels, moves and animates the underline, then notifies the
 * listener.
 */
package com.um.ushow.ranking;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ys.youshow.R;

public class RankingTabView extends FrameLayout implements
		android.view.View.OnClickListener {
	View underline;
	private boolean animated;
	private boolean showDividers;
	int selectedIndex;
	/**
	 * One holder per tab slot, pairing container, label and the divider view before it, which the
	 * holder stores as underline.
	 */
	RankingTabHolder[] tabs;
	String[] tabTitles;
	int normalColor;
	int selectedColor;
	private OnTabSelectedListener listener;

	public RankingTabView(Context context) {
		super(context);
		animated = true;
		showDividers = false;
		// Default label colours as packed ARGB ints; styled attributes may replace them.
		normalColor = -6447715;
		selectedColor = -15329770;
		// -1 means no tab selected until setTabs runs from initViews.
		selectedIndex = -1;
		tabs = new RankingTabHolder[4];
		initViews();
	}

	/**
	 * Delegates with defStyle 0, so both XML paths share the attribute parsing below.
	 */
	public RankingTabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RankingTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		animated = true;
		showDividers = false;
		normalColor = -6447715;
		selectedColor = -15329770;
		selectedIndex = -1;
		tabs = new RankingTabHolder[4];
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.RankingTabView, defStyle, 0);
		// Only attributes set in the XML are visited, so absent ones keep the defaults above.
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);
			// Cases are indices into R.styleable.RankingTabView: dividers, animation, normal colour,
			// then selected colour.
			switch (attr) {
			case 0:
				showDividers = a.getBoolean(attr, false);
				break;

			case 1:
				animated = a.getBoolean(attr, true);
				break;

			case 2:
				normalColor = a.getInt(attr, normalColor);
				break;

			case 3:
				selectedColor = a.getInt(attr, selectedColor);
				break;

			}
		}

		// Recycled before initViews, which does not read the attributes.
		a.recycle();
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.include_ranking_tabview_layout, this);
		underline = findViewById(R.id.selected_underline);
		View tabContainer = findViewById(R.id.tab1);
		tabContainer.setOnClickListener(this);
		// The first tab has no divider before it, hence null.
		tabs[0] = new RankingTabHolder(this, tabContainer,
				(TextView) tabContainer.findViewById(R.id.name_tv), null);
		tabContainer = findViewById(R.id.tab2);
		tabContainer.setOnClickListener(this);
		tabs[1] = new RankingTabHolder(this, tabContainer,
				(TextView) tabContainer.findViewById(R.id.name_tv),
				findViewById(R.id.divider2));
		tabContainer = findViewById(R.id.tab3);
		tabContainer.setOnClickListener(this);
		tabs[2] = new RankingTabHolder(this, tabContainer,
				(TextView) tabContainer.findViewById(R.id.name_tv),
				findViewById(R.id.divider3));
		tabContainer = findViewById(R.id.tab4);
		tabContainer.setOnClickListener(this);
		tabs[3] = new RankingTabHolder(this, tabContainer,
				(TextView) tabContainer.findViewById(R.id.name_tv),
				findViewById(R.id.divider4));
		// Default titles from rank_tabs_4 with tab 0 selected; fragments may call setTabs again
		// with other titles.
		setTabs(getContext().getResources().getStringArray(
				R.array.rank_tabs_4), 0);
	}

	private void scheduleUnderlineLayout() {
		// Registers RankingTabPreDrawListener on the selected label's tree observer, then
		// invalidates and requests layout so a pre-draw pass follows.
		ViewTreeObserver vto = tabs[selectedIndex].label.getViewTreeObserver();
		vto.addOnPreDrawListener(new RankingTabPreDrawListener(this));
		invalidate();
		requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		// Reselecting the current tab does nothing.
		if (selectedIndex != this.selectedIndex) {
			RankingTabHolder holder = tabs[this.selectedIndex];
			holder.label.setTextColor(normalColor);
			RankingTabHolder tab = tabs[selectedIndex];
			View tabContainer = tab.container;
			TextView txtView = tab.label;
			txtView.setTextColor(selectedColor);
			android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) underline
					.getLayoutParams();
			// The underline takes the label's width and sits at the container's left plus the
			// label's left inside it; a container at 180 and a label at 24 give a 204 px margin.
			lp.width = txtView.getWidth();
			int l = tabContainer.getLeft() + txtView.getLeft();
			int oldLeft = lp.leftMargin;
			lp.setMargins(l, 0, 0, 0);
			underline.setLayoutParams(lp);
			// The margin moves first, so the underline is laid out at its new place. The animation
			// starts offset by oldLeft - l in absolute pixels and ends at 0: an old margin of 24
			// and a new one of 204 start it 180 px to the left, sliding right over 250 ms.
			if (animated) {
				// slide the underline from its old position to the new one
				TranslateAnimation ta = new TranslateAnimation(0, oldLeft - l,
						0, 0, 1, 0F, 1, 0F);
				ta.setDuration(250L);
				underline.startAnimation(ta);
			}
			// Stored last because the old index is read above to reset its label colour.
			this.selectedIndex = selectedIndex;
		}
	}

	public void setTabSelectionListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}

	public void setTabs(String[] names, int selectedIndex) {
		// Sets the index without recolouring labels or moving the underline here.
		this.selectedIndex = selectedIndex;
		tabTitles = names;
		int i=0;
		// Only the first four titles are used; extra names are ignored.
		for (; i < tabTitles.length && i < 4; i++) {
			tabs[i].container.setVisibility(View.VISIBLE);
			tabs[i].label.setText(tabTitles[i]);
			if (tabs[i].underline != null) {
				if (showDividers)
					tabs[i].underline.setVisibility(View.VISIBLE);
				else
					tabs[i].underline.setVisibility(View.GONE);
			}
		}
		
		// Hides unused slots; two titles leave slots 2 and 3 and their dividers gone.
		for (i=tabTitles.length; i < 4; i++){
			tabs[i].container.setVisibility(View.GONE);
			if (tabs[i].underline != null) {
				tabs[i].underline.setVisibility(View.GONE);
			}
		}
		scheduleUnderlineLayout();
	}

	public void onClick(View v) {
		int index = -1;
		switch (v.getId()) {
		case R.id.tab1:
			index = 0;
			break;
		case R.id.tab2:
			index = 1;
			break;
		case R.id.tab3:
			index = 2;
			break;
		case R.id.tab4:
			index = 3;
			break;
		}
		// Unknown ids and the selected tab are ignored, so the listener fires only on a change.
		if (index < 0 || index == selectedIndex) {
			return;
		} else {
			setSelectedIndex(index);
			if (listener != null)
				listener.onTabSelected(index);
			return;
		}
	}

}
