/*
 * Shows one user's photos in a paged four-column grid, fetches the next page when the grid is
 * scrolled to its last item, and for the signed-in user's own album also uploads new photos and
 * deletes a photo chosen by long press. Page loads go out with send type 0, uploads with 1009 and
 * deletes with 1010, and every reply comes back to onResponse or onStatus here, which branch on
 * that send type. The loading flag, pageIndex and endReached are shared between those callbacks
 * and onScroll, which asks for a further page only while loading and endReached are both false. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, reloads from page one
 * when it gets a refresh action. Setting RESULT_FIRST_USER tells the caller that the set of photos
 * changed.
 */
package com.um.ushow.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.DeleteConfirmDialog;
import com.um.ushow.feed.UploadPhotoActivity;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.photoview.ImagePagerActivity;
import com.um.ushow.util.DateUtil;
import com.um.ushow.util.PhotoUploader;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PhotoListActivity extends BaseFragmentActivity implements
		OnClickListener, OnScrollListener, OnItemClickListener,PacketCallback {
	private static final File cameraDir = new File(Environment.getExternalStorageDirectory()+"/DCIM/Camera");

	private TextView titleView;

	private PhotoUploader uploader;

	private PhotoGridAdapter adapter;

	ArrayList<PhotoNode> photoNodes = new ArrayList<PhotoNode>();
	ApiRequester photoService;

	boolean loading;
	/**
	 * One-based number of the last page requested. onScroll increments it before asking for the
	 * next page, and a failed page load decrements it again.
	 */
	int pageIndex = 1;

	UserInfo userInfo;

	/**
	 * Holds a reference to this activity. It is registered in onCreate and must be unregistered in
	 * onDestroy.
	 */
	private RefreshReceiver refreshReceiver = new RefreshReceiver(this);

	/**
	 * File handed to the uploader when a camera capture returns with REQUESTCODE_TAKE_PIC.
	 */
	private File pendingPhotoFile;
	/**
	 * Set when a page comes back with fewer than PAGE_LIMIT nodes, or none, so that onScroll stops
	 * asking for more.
	 */
	private boolean endReached;
	/**
	 * True when the shown album belongs to the signed-in user. It decides whether long-press
	 * delete is enabled and whether the upload button is shown.
	 */
	private boolean isSelf;
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);

		Intent i = getIntent();
		// The "user" extra is required, because getUid is called on it right below without a null
		// check.
		userInfo = (UserInfo)i.getParcelableExtra("user");

		final UShowApp app = (UShowApp)getApplication();
		isSelf = app.getUid() == userInfo.getUid();

		gridView = (GridView)findViewById(R.id.album);

		// 每列宽度：去掉左右内边距和列间距后四等分
		int screenWidth = getResources().getDisplayMetrics().widthPixels
				- gridView.getPaddingLeft() * 2;
		// Example: a 1080 px wide screen with 10 px grid padding gives 1080 - 20 = 1060. At 3x
		// density 2 dp is 6 px, so the spacing is 48 px, and (1060 - 48) / 4 = 253 px per column.
		itemWidth = (screenWidth - DateUtil.dpToPx(this, 2.0F) * 8) / 4;


		photoService = app.getRequestManager();
		// The first page is requested before the adapter exists, and loading is set so that
		// onScroll does not send a second request while this one is pending.
		photoService.requestPhotoList(userInfo.getUid(),pageIndex, PAGE_LIMIT, this,0);

		loading = true;

		adapter = new PhotoGridAdapter(this, this);
		gridView.setAdapter(adapter);

		gridView.setOnScrollListener(this);
		gridView.setOnItemClickListener(this);

		if(isSelf){
			gridView.setOnItemLongClickListener(new PhotoLongClickListener(this));
		} else {
			findViewById(R.id.upload).setVisibility(View.GONE);
		}
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.albums);
		// The spinner stays visible until onStatus or onResponse hides it.
		findViewById(R.id.waitting_progress).setVisibility(View.VISIBLE);
		findViewById(R.id.back).setOnClickListener(this);
		registerRefreshReceiver();

	}

	private void registerRefreshReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("beceiver_refresh");
		registerReceiver(refreshReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}

	/**
	 * Only the first id is used. Its string replaces the placeholder in the msgFormat string.
	 */
	private void showFormattedToast(int msgFormat,int... ids){
		String msg = getString(ids[0]);
		showToast(String.format(getString(msgFormat), msg));
	}

	private void showToastRes(int resId) {
		UShowHelper.showToast(getString(resId), 2000);
	}

	private void showToast(String msg) {
		UShowHelper.showToast(msg, 2000);
	}


	// 查找对应路径的文件坐标，从系统图库中获得
	public String getImagePath(Uri uri) {
		// MediaColumns.DATA为如：/mnt/sdcard/DCIM/Camera/IMG_20110712_082800.jpg
		Cursor cursor = managedQuery(uri, new String[] { MediaColumns.DATA },
				null, null, null);
		// 获得图片路径所在列的索引值
		int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
		// 将光标移至开头 ，这个很重要，不小心很容易引起越界
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		return cursor.getString(column_index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK == resultCode){
			// A single uploader is created lazily and reused. Its replies arrive with send type
			// 1009.
			if(uploader == null){
				uploader = new PhotoUploader(this,this,photoService, 1);
			}

			switch (requestCode) {
			case REQUESTCODE_TAKE_PIC:

				uploader.submit(userInfo.getUid(), pendingPhotoFile, -1, 1009);

				break;
			case REQUESTCODE_SELECT_FILE:
				// The extension check runs only for a non-empty path. An empty path skips the
				// check and still goes to submit.
				String selPath = getImagePath(data.getData());
				if(!TextUtils.isEmpty(selPath)){
					String lowerCasePath = selPath.toLowerCase();
					// The comparison ignores case. For example "IMG_1.JPG" becomes "img_1.jpg" and
					// passes, while a ".gif" file shows a failure toast and nothing is uploaded.
					if(!(lowerCasePath.endsWith(".png")||lowerCasePath.endsWith(".jpg")||lowerCasePath.endsWith(".jpeg"))){
						showFormattedToast(R.string.fail_up_photo, R.string.invalid_file_end);
						return;
					}
				}

				uploader.submit(userInfo.getUid(), selPath, -1, 1009);
				break;

			}
		}
		// The pager returns RESULT_FIRST_USER when photos changed. The photo count is taken from
		// the extra if it is present, the result is passed up to this activity's caller, and the
		// grid reloads from page one.
		if(requestCode == REQUESTCODE_VIEWIMAGES){
			switch (resultCode) {
			case RESULT_FIRST_USER:
				if(data!=null){
					int photoCount = data.getIntExtra("str_photo_count", userInfo.getPicCount());
					userInfo.setPicCount(photoCount);
				}
				setResult(RESULT_FIRST_USER);
				loading = true;
				pageIndex = 1;
				photoService.requestPhotoList(userInfo.getUid(),pageIndex, PAGE_LIMIT, this,0);
				break;
			default:
				break;
			}

		}
	}

	public void cancelUpload() {
		try{
			// Any exception thrown by cancel is printed and swallowed.
			if(uploader!=null)
				uploader.cancel();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onStatus(int returnCode, String responseContent, int sendType) {
		// The spinner is hidden before the isFinishing check, so it is hidden even while the
		// activity is closing.
		findViewById(R.id.waitting_progress).setVisibility(View.GONE);
		if(isFinishing()) return;
		switch (sendType) {
		case 1009:
			showFormattedToast(R.string.fail_up_photo, R.string.fail_net_work);
			break;

		case 1010:
			showFormattedToast(R.string.fail_do_it, R.string.fail_net_work);
			break;

		case 0:
			loading = false;
			// Steps back so that the next scroll to the end asks for the same page again. For
			// example, if page 3 fails, pageIndex goes back to 2 and the next onScroll asks for
			// page 3.
			pageIndex--;
			break;


		default:
			break;
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int sendType) {
		if(isFinishing()) return;
		try {
			findViewById(R.id.waitting_progress).setVisibility(View.GONE);
			// The server's resultDesc is substituted into the upload or delete failure text. A
			// failed page load only undoes the page bookkeeping.
			if(!response.isSuccess()){
				if (sendType == 1009) {
					showToast(String.format(getString(R.string.fail_up_photo), response.resultDesc));
				} else if (sendType == 1010) {
					showToast(String.format(getString(R.string.fail_do_it), response.resultDesc));
				} else if (sendType == 0) {
					loading = false;
					pageIndex--;
				}
				return ;
			}
			if (sendType == 1009) {
				PhotoNode photoNode = response.getPhotoNode();
				if(photoNode == null) {
					showToast(String.format(getString(R.string.fail_up_photo), getString(R.string.server_data_error)));
				} else {
					setResult(RESULT_FIRST_USER);
					showToastRes(R.string.succ_up_photo);
					// 将新上传的照片插到列表最前面
					Collections.reverse(photoNodes);
					// Reverse, append, reverse puts the new node at index 0. For example [a, b]
					// becomes [b, a], then [b, a, n], then [n, a, b].
					photoNodes.add(photoNode);
					Collections.reverse(photoNodes);
					if(adapter==null){
						adapter = new PhotoGridAdapter(this, this);
						gridView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
				}
			} else if (sendType == 0) {

				loading = false;

				final PhotoNode[] nodes = response.getPhotoNodes();
				// Page one replaces the list, which matters for reloads after a refresh. Later
				// pages append to it.
				if (pageIndex == 1) {
					photoNodes.clear();
				}
				// With PAGE_LIMIT 40, a page of 25 nodes marks the end and no further pages are
				// requested.
				if(nodes == null || nodes.length < PAGE_LIMIT) {
					endReached = true;
				}

				if (nodes != null && nodes.length > 0) {
					for (int i=0; i<nodes.length; i++) {
						// Null entries in the reply are skipped.
						if(nodes[i] != null) {
							photoNodes.add(nodes[i]);
						}
					}
				}
				// userInfo is given a copy of this list.
				userInfo.setUserList(photoNodes);
				if(adapter==null){
					adapter = new PhotoGridAdapter(this, this);
					gridView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			} else if (sendType == 1010) {
				// The delete reply relies on selectedNode, which showPhotoMenu set. It is cleared
				// after removal, so a repeated reply removes nothing.
				if(selectedNode!=null){
					setResult(RESULT_FIRST_USER);
					photoNodes.remove(selectedNode);
					userInfo.setPicCount(userInfo.getPicCount()-1);
					selectedNode = null;
					showToastRes(R.string.succ_del_photo);
					if(adapter!=null)
						adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			// Any exception while handling a reply is reported as a send type 0 status. That
			// clears loading and steps pageIndex back, whichever request the reply belonged to.
			onStatus(-1, "", 0);
		}
	}


	/**
	 * Node chosen in showPhotoMenu, held until the delete reply (1010) arrives.
	 */
	PhotoNode selectedNode;

	public void showPhotoMenu(int position) {
		if(photoNodes!=null){
			// position must be inside photoNodes, otherwise get throws.
			selectedNode = (PhotoNode) photoNodes.get(position);
			if(selectedNode!=null){
				new DeleteConfirmDialog(this, 1, new PhotoSendListener(this)).show();
			}
		}
	}

	private static final int REQUESTCODE_TAKE_PIC = 1;
	private static final int REQUESTCODE_SELECT_FILE = 2;
	private static final int REQUESTCODE_VIEWIMAGES = 1011;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.upload:
			startActivity(new Intent(this,UploadPhotoActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Fires when the last visible item is the last item. For example, with 40 items, first
		// visible 28 and 12 visible, 28 + 12 == 40, so page 2 is requested.
		if (!loading && !endReached
				&& firstVisibleItem + visibleItemCount == totalItemCount) {
			pageIndex++;
			photoService.requestPhotoList(userInfo.getUid(),pageIndex, PAGE_LIMIT, this,0);
			loading = true;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pager is given the loaded list, the tapped position and the last page number that
		// was requested.
		ImagePagerActivity.start(this, userInfo, photoNodes, position, 4,pageIndex);
	}

	int itemWidth;

	/**
	 * Also used as the threshold for endReached: a page with fewer nodes than this is the last
	 * one.
	 */
	public static final int PAGE_LIMIT = 40;

	public static class RefreshReceiver extends BroadcastReceiver
	{

		final PhotoListActivity activity;

		public RefreshReceiver(PhotoListActivity photoListActivity)
		{
			activity = photoListActivity;
		}

		public void onReceive(Context context, Intent intent)
		{
			// Marks the result as changed, reloads from page one and adds "photonum" to the stored
			// count. For example, 3 new photos on a count of 5 give 8.
			if (intent.getAction().equals("beceiver_refresh"))
			{
				activity.setResult(1);
				activity.loading = true;
				activity.pageIndex = 1;
				int photoNum = intent.getIntExtra("photonum", activity.userInfo.getPicCount());
				activity.photoService.requestPhotoList(activity.userInfo.getUid(), activity.pageIndex, PAGE_LIMIT, activity, 0);
				int picCount = activity.userInfo.getPicCount();
				activity.userInfo.setPicCount(photoNum + picCount);
			}
		}
	}
}
