/*
 * Reuses the family list adapter's row views and adds a click handler to each row. The handler
 * passes the row's family to an optional callback.
 */
package com.um.ushow.family;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.um.ushow.data.Family;
import com.um.ushow.main.adapter.FamilyAdapter;

import java.util.List;

/**
 * The family rows of the search results; a click on a row goes to the family click listener.
 */
class FamilyParadiseAdapter extends FamilyAdapter {
	/**
	 * Null until setFamilyClickListener is called; until then, a click on a row does nothing.
	 */
	private FamilyItemCallback familyClickListener;

	FamilyParadiseAdapter(Context context, List families) {
		super(context, families);
	}

	void setFamilyClickListener(FamilyItemCallback listener) {
		familyClickListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// A new handler is attached on every getView call, so a recycled row view always reports
		// its current position and never the one it was built for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (familyClickListener != null) {
					// The listener is read when the click happens, not when the row is built, so
					// setting it later still works. getItem's result is cast to Family, so the
					// list must hold only Family objects.
					familyClickListener.onFamilyClick((Family) getItem(position));
				}
			}
		});
		return view;
	}
}
