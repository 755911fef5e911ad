/*
 * Lists MusicPacket items to pick from, optionally followed by one extra search row. The
 * constructor inflates the layout, builds a LyricListAdapter over this dialog's items and flag,
 * and attaches a LyricItemClickListener that reports the choice to the LyricPickListener. show()
 * then installs the content at four fifths of the screen width.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.um.ushow.util.AppUtil;
import com.ys.youshow.R;

import java.util.List;

public class ListDialog extends AlertDialog {

    protected Context context = null;
    protected View contentView = null;
    protected ListView listView = null;
    final List items;
    LyricPickListener listener;
    /**
     * When true, the adapter adds one row after the last item, at position items.size().
     */
    boolean showSearchItem = true;
    private LyricListAdapter adapter = null;

    public ListDialog(Context context, List items, LyricPickListener listener,
            boolean showSearchItem) {
        super(context, R.style.umdialogStyle);
        this.context = context;
        this.items = items;
        this.showSearchItem = showSearchItem;
        this.listener = listener;

        LayoutInflater inflater = LayoutInflater.from(this.context);
        contentView = inflater.inflate(R.layout.dialog_song_lyric_select, null);

        listView = (ListView) contentView.findViewById(R.id.list_view);
        setCanceledOnTouchOutside(false);
        initList();
        setView(inflater.inflate(R.layout.dialog_song_lyric_select, null));
    }

    protected void initList() {
        adapter = new LyricListAdapter(this);
        listView.setAdapter(adapter);
        // The count includes the search row, so 6 items plus search already reach 7. Below 7 rows
        // the list wraps its content.
        if (adapter.getCount() < 7) {
            listView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // From 7 rows on, the height is capped at seven 50 dp rows plus 6 pixels, and the rest
            // scroll. For example, if dp2px gives 100, the list is 706 pixels tall.
            listView.getLayoutParams().height = 7 * AppUtil.dp2px(context, 50.0F)
                    + 6;
        }
        listView.setOnItemClickListener(new LyricItemClickListener(this));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                4 * dm.widthPixels / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setMinimumWidth(4 * dm.widthPixels / 5);
        setContentView(contentView, params);
        setCancelable(true);
    }

}
