/*
 * Pick-one list dialog: rows come from ChoiceAdapter, which routes each row click to onClick, and
 * onClick reports the clicked DialogItem's id to the caller's listener as which and then closes
 * the dialog. A null or empty title hides both the title text and its divider line. show() sizes
 * the content to 9/11 of the screen width.
 */
package com.um.ushow.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.ys.youshow.R;

/**
 * 带可选标题的列表选择框
 */
public class ListDialog2 extends AlertDialog implements View.OnClickListener{
    private DialogInterface.OnClickListener itemListener;
    /**
     * Package-visible so ChoiceAdapter can build its inflater from it.
     */
    Activity activity;

    private View contentView = null;

    public ListDialog2(Activity context, String title, DialogItem[] items, DialogInterface.OnClickListener listener) {
        super(context, R.style.umdialogStyle);

        this.activity = context;
        itemListener = listener;

        LayoutInflater inflater = LayoutInflater.from(activity);

        contentView = inflater.inflate(R.layout.dialog_chatselect,null);

        if(TextUtils.isEmpty(title)){
        	contentView.findViewById(R.id.title_tv).setVisibility(View.GONE);
        	contentView.findViewById(R.id.title_line_view).setVisibility(View.GONE);
        }else{
        	((TextView)contentView.findViewById(R.id.title_tv)).setText(title);
        }

        ((ListView)contentView.findViewById(R.id.list_view)).setAdapter(new ChoiceAdapter(this,items));
        
        View contentView = inflater.inflate(R.layout.dialog_chatselect,null);
        
        setView(contentView);
    }

    @Override
    public void dismiss() {
    	super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click still dismisses the dialog.
        if (itemListener != null) {
            // The tag is the DialogItem that ChoiceAdapter set on the row.
            DialogItem item = (DialogItem)v.getTag();
            itemListener.onClick(this, item.id);
        }
        
        dismiss();
    }

    @Override
    public void show() {
    	super.show();
    	
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Multiplying before dividing keeps the fraction in integer math: a 1080-pixel-wide screen
        // gives 1080*9/11 = 883 pixels, with the height wrapping the content.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dm.widthPixels*9/11, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setMinimumWidth(dm.widthPixels*9/11);
        // The content is set after super.show(), using the field view whose title and list were
        // filled in the constructor.
        setContentView(contentView, lp);
        
        setCancelable(true);
    }
}
