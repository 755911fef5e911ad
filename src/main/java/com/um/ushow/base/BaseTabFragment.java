package com.um.ushow.base;

import android.support.v4.app.Fragment;

/**
 * A tab of the hall that loads its content when it is first shown (lazyLoad).
 */
public class BaseTabFragment extends Fragment {
	/**
	 * Not set here; a subclass's lazyLoad is expected to set and check it.
	 */
	protected boolean loaded;
	private boolean tabVisible;

	public void lazyLoad() {
	}

	public void setTabVisible(boolean visible) {
		// Only a real change reaches onVisibilityChanged. The flag starts false, so a first
		// setTabVisible(false) does nothing.
		if (tabVisible != visible) {
			tabVisible = visible;
			onVisibilityChanged(visible);
		}
	}

	public void onTabShown() {
		// Runs every time the tab is shown, so lazyLoad must check loaded to load only once.
		lazyLoad();
	}

	public void onVisibilityChanged(boolean visible) {
		if (!visible) {
			onHidden();
		}
	}

	public void onHidden() {
	}
}
