/*
 * Asks for a song name and an optional singer, then hands both trimmed strings to a
 * SongInputListener. The constructor wires the two buttons of the dialog_song_input layout to
 * onClick. show() installs that content at five sixths of the screen width. The left button
 * submits and any other button just closes.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class SongInputDialog extends AlertDialog implements
		android.view.View.OnClickListener {

	private Context context = null;
	private SongInputListener listener = null;
	private View contentView = null;
	private EditText songEditText = null;
	private EditText nameEditText = null;

	public SongInputDialog(Context context,
			SongInputListener songInputListener) {
		super(context, R.style.umdialogStyle);
		this.context = context;
		this.listener = songInputListener;

		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.dialog_song_input, null);

		songEditText = (EditText) contentView.findViewById(R.id.song_edit);
		nameEditText = (EditText) contentView.findViewById(R.id.name_edit);
		contentView.findViewById(R.id.left_btn).setOnClickListener(this);
		contentView.findViewById(R.id.right_btn).setOnClickListener(this);
		setView(inflater.inflate(R.layout.dialog_song_input, null));
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// With no listener set, nothing is checked and the click falls through to dismiss.
			if (listener != null) {
				String songName = songEditText.getEditableText().toString()
						.trim();
				String name = nameEditText.getEditableText().toString().trim();
				// Only the song name is required. A name of spaces counts as empty after trimming,
				// so the toast shows and break skips the dismiss, leaving the dialog open.
				if (TextUtils.isEmpty(songName)) {
					UShowHelper.showToast(
							context.getString(R.string.song_name_input_null_tip),
							1);
					break;
				}
				listener.onSubmit(songName, name);
			}
			// falls through to close the dialog
		default:
			dismiss();
			break;
		}
	}

	@Override
	public void show() {
		super.show();

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				5 * dm.widthPixels / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(contentView, params);
		setCancelable(true);
	}

}
