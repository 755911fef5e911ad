/*
 * Shows a gift's tip in the popup's tips text view. A tip that is empty or only whitespace hides
 * the view; any other tip is shown untrimmed.
 */
package com.um.ushow.room.gift;

import android.text.TextUtils;
import android.view.View;

class PopupTipUpdater implements GiftTipListener{
final GiftPopupWindow popupWindow;

PopupTipUpdater(GiftPopupWindow popupWindow) {
	this.popupWindow = popupWindow;
}

@Override
public void showTip(String tip){
	if (!TextUtils.isEmpty(tip.trim())) {
		popupWindow.tipsText.setVisibility(View.VISIBLE);
		popupWindow.tipsText.setText(tip);
	} else {
		popupWindow.tipsText.setVisibility(View.GONE);
		popupWindow.tipsText.setText("");
	}

}
}
