/*
 * Shows one photo in the pager with zooming. newInstance stores the url or local path, and
 * onCreate reads them back and builds a full-size image loader whose callback is
 * PhotoLoadListener. onCreateView wraps the image view in a PhotoZoomAttacher. onActivityCreated
 * then starts the load, since the loader and views exist by then. onDestroyView frees the attacher
 * and detaches the image.
 */
package com.um.ushow.main.photoview;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.um.ushow.main.photoview.util.PhotoZoomAttacher;
import com.um.ushow.util.ImageWorker;
import com.ys.youshow.R;

public class PhotoViewFragment extends Fragment {

	private ImageView imageView;
	ProgressBar progressBar;
	private ImageWorker imageLoader;
	BitmapDrawable drawable;
	PhotoZoomAttacher attacher;
	public String localPath = null;
	private String url;

	public static PhotoViewFragment newInstance(String url, String localPath) {
		PhotoViewFragment f = new PhotoViewFragment();

		Bundle args = new Bundle();
		// localPath is also kept in the arguments so a fragment recreated from them keeps it.
		f.localPath = localPath;
		args.putString("localPath", localPath);

		// The url is stored only when there is no local path, so a local path always wins.
		if (localPath == null) {
			args.putString("url", url);
		}
		f.setArguments(args);

		return f;
	}
 

	public PhotoZoomAttacher getAttacher() {
		return attacher;
	}

	public BitmapDrawable getDrawable() {
		return drawable;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.photoview_detail_fragment, container,
				false);

		imageView = (ImageView) v.findViewById(R.id.image);
		attacher = new PhotoZoomAttacher(imageView);

		attacher.setOnViewTapListener(new PhotoTapListener(this));
		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A localPath already set on the field is kept, and the arguments are only read when it is
		// null.
		if (localPath == null && getArguments() != null) {
			localPath = getArguments().getString("localPath");
		}
		if (localPath == null) {
			url = getArguments() != null ? getArguments().getString("url") : null;
		}

		imageLoader = new ImageWorker(getActivity(), null, false);
		imageLoader.setFullSizeDecode(true);
		imageLoader.setLoadCallback(new PhotoLoadListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (localPath == null) {
			// Only url loads show the progress bar; PhotoLoadListener hides it when the image
			// arrives.
			progressBar.setVisibility(View.VISIBLE);
			imageLoader.loadImage(url, new ColorDrawable(), imageView);
		}
		else {
			// Local files go through loadImageOnPreDraw, and the spinner stays hidden.
			imageLoader.loadImageOnPreDraw(localPath, new ColorDrawable(),
					imageView);
		}
	 
	}

	@Override
	public void onDestroyView() {
		if (attacher != null) {
			attacher.cleanup();
		}
		// Clearing the drawable's callback and the view's image leaves the drawable with no link
		// to the destroyed view.
		if (imageView != null && imageView.getDrawable() != null) {
			imageView.getDrawable().setCallback(null);
			imageView.setImageDrawable(null);
		}
		super.onDestroyView(); 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
