/*
 * Shows image-wall posts, each a WallItemParser, as rows with a cover image, the poster's avatar,
 * a picture count, content text and the author's name. Each row and its avatar carry the post
 * under the key imagewall_item_layout. The adapter is their shared click listener: a row click
 * opens the feed detail and an avatar click opens the poster's home page. Images come from the
 * ImageWorker returned by getInstance, on which this adapter registers as load callback;
 * onImageLoaded clears the cover's placeholder background once a cover bitmap arrives.
 */
package com.um.ushow.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.ushow.feed.CommentText;
import com.um.ushow.feed.FeedDetailActivity;
import com.um.ushow.httppacket.WallItemParser;
import com.um.ushow.main.PersonHomeActivity;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.util.ArrayList;

public class ImageWallAdapter extends BaseAdapter implements View.OnClickListener, ImageLoadCallback {
	private ArrayList items;
	private Context context;
	private ImageWorker imageLoader;
	private LayoutInflater inflater;

	public ImageWallAdapter(Context context, ArrayList items) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageWorker.getInstance();
		imageLoader.setLoadCallback(this);
	}

	@Override
	public void onImageLoaded(BitmapDrawable drawable, Object view) {
		if(drawable != null && view != null) {
			ImageView iv = (ImageView)view;
			if(iv.getId() == R.id.image_iv) {
				// Removes the imagewall_default background set in getView so it stops showing
				// behind the loaded cover.
				iv.setBackgroundResource(0);
			}
		}
	}

	@Override
	public int getCount() {
		return this.items!=null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, there is no null or range check here.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ImageWallViewHolder viewHolder = null;
		
		if (v == null) {
			v = inflater.inflate(R.layout.include_imagewall_list_item, null);
			// The row's listener is attached only at inflation, because a recycled row keeps it.
			v.setOnClickListener(this);
		}

		viewHolder = (ImageWallViewHolder) v.getTag();
		if (viewHolder == null) {
			viewHolder = new ImageWallViewHolder(this);
			v.setTag(viewHolder);
			viewHolder.cover = (ImageView)v.findViewById(R.id.image_iv);
			viewHolder.headView = (RoundPhotoView)v.findViewById(R.id.head_rpv);
			viewHolder.countText = (TextView)v.findViewById(R.id.image_num_tv);
			viewHolder.contentText = (TextView)v.findViewById(R.id.content_tv);
			viewHolder.nameText = (TextView)v.findViewById(R.id.name_tv);
			viewHolder.headView.setOnClickListener(this);
		}

		WallItemParser itemParser = (WallItemParser) getItem(position);
		// A keyed tag leaves the plain tag free for the view holder, and both the row and the
		// avatar carry the post so either click can find it.
		v.setTag(R.id.imagewall_item_layout, itemParser);
		viewHolder.headView.setTag(R.id.imagewall_item_layout, itemParser);
		
		// The placeholder is applied again on every bind, since onImageLoaded may have cleared it
		// on a recycled cover.
		viewHolder.cover.setBackgroundResource(R.drawable.imagewall_default);
		imageLoader.loadImage(itemParser.photoUrl, 
				new ColorDrawable(Color.TRANSPARENT), viewHolder.cover);
		imageLoader.loadImage(itemParser.headUrl, 
				new ColorDrawable(Color.TRANSPARENT), viewHolder.headView);
		// Only multi-picture posts show a count; for example, nums 3 renders "3P", while 0 or 1
		// hides it.
		if(itemParser.nums > 1) {
			viewHolder.countText.setVisibility(View.VISIBLE);
			viewHolder.countText.setText(new StringBuilder()
				.append(itemParser.nums).append("P").toString());
		}else {
			viewHolder.countText.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(itemParser.content)) {
			CommentText.setPlainHtml(viewHolder.contentText, itemParser.content);
		}else {
			// Cleared explicitly so a recycled row does not keep an earlier post's text.
			viewHolder.contentText.setText("");
		}
		viewHolder.nameText.setText(new StringBuilder()
			.append(context.getString(R.string.imagewall_from_title))
			.append(itemParser.nickname).toString());

		return v;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.imagewall_item_layout:
			WallItemParser itemParser = (WallItemParser)v.getTag(R.id.imagewall_item_layout);
			// The feed detail opens only when both ids are positive; otherwise the click does
			// nothing.
			if(itemParser.uid > 0 && itemParser.feedId > 0) {
				FeedDetailActivity.launch(context, itemParser.uid, itemParser.feedId, 0);
			}
			break;
		case R.id.head_rpv:
			itemParser = (WallItemParser)v.getTag(R.id.imagewall_item_layout);
			PersonHomeActivity.start(context, itemParser.uid);
			break;
		}
	}
}
