/*
 * Adapter over the static EmoticonUtil.emoticons array that shows each entry's image, loaded
 * asynchronously from its url. The ImageWorker is created on the first getImageLoader call and
 * reports back through onImageLoaded with the target ImageView. Each ImageView's tag tracks load
 * state: getView sets Integer 0 before requesting, and onImageLoaded sets Integer 1 once the image
 * is applied.
 */
package com.um.ushow.room;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.um.ushow.data.EmoticonInfo;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

public class SmileyAdapter extends BaseAdapter implements ImageLoadCallback {
    
    private Context context;
    private LayoutInflater inflater;
    private ImageWorker imageLoader;
    
    public SmileyAdapter(Context context){
	this.context = context;
	this.inflater = LayoutInflater.from(context);
    }
    /**
     * Created on first use, so an adapter whose views are never drawn builds no loader.
     */
    public ImageWorker getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageWorker(context, null, true);
			imageLoader.setLoadCallback(this);
		}
		return imageLoader;
	}
    @Override
	public void onImageLoaded(BitmapDrawable bitmapDrawable, Object ref) {
		if (bitmapDrawable != null && ref != null) {
			// Bounds are set on a new drawable from the shared constant state, so the delivered
			// drawable's bounds are left untouched.
			Drawable d = bitmapDrawable.getConstantState().newDrawable();
			d.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(),
					bitmapDrawable.getIntrinsicHeight());
			ImageView iv = (ImageView) ref;
			iv.setTag(new Integer(1));
			iv.setImageDrawable(d);
		}
	}
    @Override
    public int getCount() {
		// Returns zero while the array is null; getView returns null in that case.
		return EmoticonUtil.emoticons != null ? EmoticonUtil.emoticons.length : 0;
    }

    @Override
    public Object getItem(int arg0) {
		return null;
    }

    @Override
    public long getItemId(int arg0) {
		return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		if ( EmoticonUtil.emoticons == null) {
			return null;
	    }
		View view;
		if ( convertView == null){
			view = inflater.inflate(R.layout.smiley, null);
		}else{
			view = convertView;		
		}
		ImageView imageview = (ImageView)view.findViewById(R.id.imageview_smiley);
		EmoticonInfo emoticonInfo =  EmoticonUtil.emoticons[position];
		// Reused views are reset to 0 before each new load starts.
		imageview.setTag(new Integer(0));
		getImageLoader().loadImageAsyncSized(emoticonInfo.url, imageview, 0, 0);
		return view;
    }


}
