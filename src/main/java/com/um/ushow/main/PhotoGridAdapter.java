package com.um.ushow.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.um.ushow.views.HeadPhotoView;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

class PhotoGridAdapter extends BaseAdapter {

    final PhotoListActivity activity;

    private ImageWorker imageLoader;
    private Context context;

    /**
     * Height equals itemWidth, so every grid cell is square.
     */
    private final int imageHeight;
    private final Drawable placeholder;

    public PhotoGridAdapter(PhotoListActivity activity, Context context) {
        this.activity = activity;
        this.context = context;

        imageLoader = ImageWorker.getInstance();
        // Color.alpha(255) takes the top byte of 0x000000FF, which is 0, so the placeholder is
        // fully transparent.
        placeholder = new ColorDrawable(Color.alpha(255));
        imageHeight = activity.itemWidth;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (activity.photoNodes == null) ? 0 : activity.photoNodes.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list this returns the boxed Integer 0, not a node.
        return (activity.photoNodes == null) ? 0 : activity.photoNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (activity.photoNodes == null) ? 0 : activity.photoNodes.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ImageView imageView = null;
        if (convertView == null) {
            // New cells are inflated as HeadPhotoView at itemWidth square. Recycled views are cast
            // straight to ImageView.
            HeadPhotoView ll = (HeadPhotoView) activity.getLayoutInflater().inflate(
                    R.layout.person_album_item, null);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(activity.itemWidth, imageHeight);
            ll.setMainDrawableResource(R.drawable.selector_album_item);
            ll.setLayoutParams(lp);
            ll.setBackgroundResource(R.drawable.img_default);
            imageView = ll;
            convertView = ll;
        } else {
            imageView = (ImageView) convertView;
        }
        
        // Reset on every bind, so a recycled cell shows the default image until the new one loads.
        imageView.setBackgroundResource(R.drawable.img_default);
        if (activity.photoNodes != null) {
            // A null entry keeps only the default background.
            if (activity.photoNodes.get(position) != null) {
                imageLoader.loadImageSized(activity.photoNodes.get(position).url, placeholder,
                        imageView, activity.itemWidth, imageHeight);
            }
        }
        return convertView;
    }
}
