package com.um.ushow.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.httppacket.ItemParser;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

import java.util.ArrayList;

/**
 * Shows the sing items two per row.
 */
public class SecSingListAdapter extends BaseAdapter {
    
    final SecSingListActivity activity;
    
    private LayoutInflater inflater;
    private Context context;
    private int [] itemSize;
    
    ArrayList items;
    
    private String userName;
    
    int selectedIndex = -1;
    
    private View.OnClickListener itemClickListener = new SecSingItemClickListener(this);
    private View.OnLongClickListener itemLongClickListener = new SecSingItemLongClickListener(this);
    
    public SecSingListAdapter(SecSingListActivity activity,Context context, ArrayList items, String userName) {
        super();
        this.activity = activity;
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.userName = userName;
        
        itemSize = computeItemSize();
    }

    @Override
    public int getCount() {
        // Each row holds two items. Example: 5 items give 3 rows, and the last right cell is
        // hidden.
        return items != null ? (items.size() + 1) / 2 : 0;
    }

    @Override
    public Object getItem(int arg0) {
        // Indexes items by item position, not by row.
        return items != null && arg0 < items.size() ? items.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        View view;
        if (arg1 == null) {
            view = inflater.inflate(R.layout.include_my_secsing_list_item, null);
        } else {
            view = arg1;
        }
        
        // The row layout must be a LinearLayout whose first two children are RelativeLayouts.
        RelativeLayout leftLayout = (RelativeLayout) ((LinearLayout) view).getChildAt(0);
        RelativeLayout rightLayout = (RelativeLayout) ((LinearLayout) view).getChildAt(1);
        // Row 2 binds items 4 and 5.
        int position = arg0 * 2;
        bindItem(leftLayout, position);
        bindItem(rightLayout, position + 1);
        return view;
    }
    
    /**
     * A cell past the end is made INVISIBLE, not GONE, so it still keeps its space in the row.
     */
    private void bindItem(RelativeLayout view, int position) {
        if (position < items.size()) {
            ItemViews holder = (ItemViews) view.getTag();
            // The holder is cached in the cell's tag, so sizes and lookups run once per cell view.
            if (holder == null) {
                holder = new ItemViews(this);
                holder.iconView = (ImageView) view.findViewById(R.id.photo_iv);
                holder.titleView = (TextView) view.findViewById(R.id.music_tv);
                holder.subtitleView = (TextView) view.findViewById(R.id.name_tv);
                holder.timeView = (TextView) view.findViewById(R.id.tv_score);
                holder.thumbView = (ImageView) view.findViewById(R.id.photo_press_iv);
                
                holder.iconView.getLayoutParams().width = itemSize[0];
                holder.iconView.getLayoutParams().height = itemSize[1];
                
                view.setTag(holder);
            }
            
            holder.thumbView.setOnClickListener(itemClickListener);
            // The long-press delete listener is attached only when the list shows the current
            // user's items.
            if (activity.userInfo.getUid() == UShowApp.getInstance().getUid()) {
                holder.thumbView.setOnLongClickListener(itemLongClickListener);
            }
            // The click listeners read this tag to find the item index.
            holder.thumbView.setTag(new Integer(position));
            ItemParser item = (ItemParser) items.get(position);
            ImageWorker imageWorker = ImageWorker.getInstance();
            imageWorker.loadImageFromResource(item.poster, R.drawable.img_main_photo_00, holder.iconView);
            holder.titleView.setText(item.name);
            holder.subtitleView.setText(userName);
            
            holder.timeView.setText( item.scoreTotal+ activity.getString(R.string.secsing_score));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }
    
    private int[] computeItemSize() {
        float dividerWidth = context.getResources().getDimension(R.dimen.secsing_list_divider_width);
        // Width is (screen width minus three dividers) divided by 2, with integer division.
        // Example: (1080 - 3 * 10) / 2 = 525.
        int itemWidth = (int)(context.getResources().getDisplayMetrics().widthPixels - dividerWidth * 3) / 2;
        
        int[] itemSize = new int[2];
        itemSize[0] = itemWidth;
        // Same value as the width, so the image is square.
        itemSize[1] = itemWidth; 
        
        return itemSize;
    }
}
