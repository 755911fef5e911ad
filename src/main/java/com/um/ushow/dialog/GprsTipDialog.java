/*
 * Shows a tip text with ok and cancel buttons and a checkbox, and passes button taps on to
 * View.OnClickListener callbacks. initView runs in the constructor, picks the tip text from the
 * network type and attaches a GprsCheckListener that mirrors the checkbox into checkboxChecked.
 * isCheckboxChecked returns that field, which reflects the box's state as of its latest toggle.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.um.network.params.UMCommonNetworkParams;
import com.ys.youshow.R;

public class GprsTipDialog extends AlertDialog implements View.OnClickListener {

	private Button okButton;
	private Button cancelButton;
	private TextView tipText;
	protected View contentView = null;
	public boolean checkboxChecked;
	
	private View.OnClickListener okClickListener = null;
	private View.OnClickListener cancelClickListener = null;

	public GprsTipDialog(Context context) {
		super(context,R.style.umdialogStyle);
		initView();
	}
	
	private void initView() {
		contentView = LayoutInflater.from(getContext()).inflate(R.layout.gprs_tip, null);
		tipText = (TextView)contentView.findViewById(R.id.gtext);
		// Only a network type of 2 replaces the text. Every other type keeps the text set in the
		// layout.
		if (UMCommonNetworkParams.getNetworkType( getContext() ) == 2) {
			tipText.setText(R.string.g3_tip);
		} 
		CheckBox cb = (CheckBox)contentView.findViewById(R.id.gcheck);
		cb.setOnCheckedChangeListener(new GprsCheckListener(this));
		View v = contentView.findViewById(R.id.button_layout);
		okButton = (Button)v.findViewById(R.id.gok);
		okButton.setOnClickListener(this);
		cancelButton = (Button)v.findViewById(R.id.gcancel);
		cancelButton.setOnClickListener(this);
	}
	
	public void setOkClickListener(
			View.OnClickListener rightClickListener) {
		this.okClickListener = rightClickListener;
	}
	
	public boolean isCheckboxChecked() {
		return checkboxChecked;
	}
	
	
	@Override
	public void onClick(View v) {
		// Dismisses first, then passes the clicked view to the matching callback. A tap on any
		// other view only dismisses.
		dismiss();
		if (v.getId()== R.id.gok) {
			if (okClickListener != null) {
				okClickListener.onClick(v);
			}
		} else if (v.getId() == R.id.gcancel) {
			if (cancelClickListener != null) {
				cancelClickListener.onClick(v);
			} 
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void show() {
		super.show();
		if (contentView != null) {
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			// Display.getWidth gives the width in pixels, so a 720-pixel display yields a
			// 600-pixel dialog.
			int width = wm.getDefaultDisplay().getWidth();
		    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
			setContentView(contentView,params);
			// Not cancelable, so the back key and outside taps do not close it; only the two
			// buttons do.
			setCancelable(false);
		}
	}
	
	
}
