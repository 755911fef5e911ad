/*
 * Opens a SpinnerImageView's drop-down popup on click, either matching the spinner's width or
 * centring a fixed-width popup, then notifies its onViewClickListener; when switching is disabled
 * it only shows a toast.
 */
package com.um.ushow.views;

import android.view.View;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

class SpinnerClickListener implements View.OnClickListener{
	final SpinnerImageView spinner;

	SpinnerClickListener(SpinnerImageView spiner){
		this.spinner = spiner;
	}

	@Override
	public void onClick(View view) {
		if (this.spinner.switchEnabled) {
			// A click while the popup is already showing, or with no popup, does nothing.
			if (this.spinner.popupWindow != null && !this.spinner.popupWindow.isShowing()) {
				this.spinner.popupWindow.setAnimationStyle(R.style.animation_dropdown);
				if (this.spinner.popupWidth != 0) {
					// Centres the popup under the spinner: a 300-pixel spinner and a 200-pixel
					// popup give an x offset of 50.
					int xOffset = (this.spinner.getWidth() - this.spinner.popupWindow.getWidth()) / 2;
					this.spinner.popupWindow.showAsDropDown(this.spinner, xOffset, 0);
				} else {
					this.spinner.popupWindow.setWidth(this.spinner.getWidth());
					this.spinner.popupWindow.showAsDropDown(this.spinner);
				}

				if (this.spinner.onViewClickListener != null) {
					this.spinner.onViewClickListener.onClick(view);
				}

			}
		} else {
			UShowHelper.showToast("此房间暂没开通音视频模式切换", 1000);
		}
	}
}
