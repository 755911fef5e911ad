/*
 * A full-screen swipeable viewer for a list of photos passed in the launch intent, with behaviour
 * chosen by the edit type extra. Deleting goes from the right button to a confirm dialog, then
 * through DeleteDialogListener into a local removal or server request 1010, which onResponse
 * finishes. Further pages of 40 are fetched with request 1011, from onCreate or PagerPageListener.
 * The page counters, loading flag and current index are shared with PagerPageListener. Changes go
 * back to the caller through setResult.
 */
package com.um.ushow.main.photoview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.UserInfo;
import com.um.ushow.feed.FeedDetailActivity;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.fragment.AlertDialogFragment;
import com.um.ushow.main.fragment.DialogActionHandler;
import com.um.ushow.main.fragment.MessageDialogFragment;
import com.um.ushow.util.AppUtil;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;
import java.util.Arrays;

public class ImagePagerActivity extends BaseFragmentActivity implements
		View.OnClickListener, PacketCallback, DialogActionHandler {

	
	private ImageButton rightButton;
	private PhotoPagerAdapter pagerAdapter;
	/**
	 * Listener for the confirm dialog now showing; onClick(DialogInterface) forwards clicks to it,
	 * and each showConfirmDialog call replaces it.
	 */
	private DialogInterface.OnClickListener confirmListener;
	/**
	 * Display mode read from the "edit_type" extra. PagerPageListener and DeleteDialogListener
	 * read it too.
	 */
	int editType = 0;
	UserInfo userInfo;
	private boolean isOwner;
	/**
	 * Position last selected; PagerPageListener updates it after each page change.
	 */
	int currentIndex;
	HackyViewPager pager;
	/**
	 * List index of the photo awaiting deletion, or -1 when none is pending.
	 */
	private int deletePosition = -1;
	TextView titleView;
	TextView commentView;
	ArrayList photoNodes;
	/**
	 * Last page of 40 requested or loaded. It is raised before each 1011 request and lowered again
	 * if that request fails.
	 */
	int currentPage;
	/**
	 * True while a page request is in flight, so scrolling does not send a second one.
	 */
	boolean loadingMore;
	/**
	 * Photo chosen with the right button; the server delete request sends its id.
	 */
	PhotoNode pendingDeletePhoto;
	ApiRequester photoService;
 
	public static void start(Activity activity, UserInfo userInfo,
			ArrayList photoNodes, int index, int editType, int page) {
		Intent intent = new Intent();
		intent.setClass(activity, ImagePagerActivity.class);
		// With a negative index or a null or empty list, nothing is launched.
		if (index >= 0 && photoNodes != null && photoNodes.size() > 0) {
			int len = photoNodes.size();

			if (len > 0 ) {
				intent.putExtra("edit_type", editType);
				intent.putExtra("image_index", index);
				intent.putExtra("image_page", page);
				intent.putParcelableArrayListExtra("photos", photoNodes);
				intent.putExtra("user", userInfo);
				activity.startActivityForResult(intent, 1011);
			}
		}
	}
 

	// Removes the pending photo locally, without a server request.
	final void deleteCurrentPhoto() {
		if (pendingDeletePhoto != null) {
			pendingDeletePhoto = null;
			UShowHelper.showToast(getString(R.string.succ_del_photo), 2000);
			// The position is read before the adapter is replaced, so it can be used to pick the
			// page again afterwards.
			int index = pager.getCurrentItem();

			// The updated list goes back to the caller with RESULT_OK, and an emptied list closes
			// the viewer.
			if (deletePosition != -1 && photoNodes.size() > 0) {
				photoNodes.remove(deletePosition);
				Intent intent = new Intent().putParcelableArrayListExtra(
						"photos", photoNodes);
				setResult(RESULT_OK, intent);

				if (photoNodes.size() == 0) {
					finish();
					return;
				}
			}

			if (deletePosition != -1) {
				deletePosition = -1;
				// A new adapter makes the pager rebuild its pages from the shortened list.
				pagerAdapter = new PhotoPagerAdapter(this, getSupportFragmentManager(),
						photoNodes);
				pager.setAdapter(pagerAdapter);
			}

			// Example: deleting index 2 of 3 leaves 2 photos, and 2 >= 1 selects item 1 with title
			// "2/2". Deleting index 0 gives 0 < 1, which keeps item 0 with "1/2".
			if (index >= photoNodes.size() - 1) {
				pager.setCurrentItem(photoNodes.size() - 1);
				String text = getString(R.string.viewpager_indicator,
						photoNodes.size(), photoNodes.size());
				titleView.setText(text);
			}
			else if (index < photoNodes.size() - 1) {
				pager.setCurrentItem(index);
				String text = getString(R.string.viewpager_indicator,
						pager.getCurrentItem() + 1, photoNodes.size());
				titleView.setText(text);
			}
		}
	}

	@Override
	public void onStatus(int errorCode, String errorMessage, int requestCode) {

		// A failed page load undoes the page increment made before the request and clears
		// loadingMore, so the next request asks for the same page again.
		if (requestCode == 1011) {
			currentPage--;
			loadingMore = false;
			UShowHelper.showToast(getString(R.string.fail_get_photo_list), 2000);

		}

	}

	@Override
	public void onResponse(HttpResponse2 processedResponse,
			int requestCode) {
		// Every response first closes the waiting dialog, whether it succeeded or not.
		onDialogAction();

		if (!processedResponse.isSuccess()) {

			if (requestCode == 1010) {

				UShowHelper.showToast(String.format(
						getString(R.string.fail_do_it),
						processedResponse.resultDesc),
						2000);
			}

			if (requestCode == 1011) {
				currentPage--;
				loadingMore = false;
				UShowHelper.showToast(String.format(
						getString(R.string.fail_get_photo_list),
						processedResponse.resultDesc),
						2000);

			}
			return;
		}

		if (requestCode == 1010) {
			if (pendingDeletePhoto != null) {
                Intent intent = new Intent();
                // Result code 1 gives the caller the photo count less the deleted photo.
                intent.putExtra("str_photo_count", userInfo.getPicCount() - 1);
                setResult(1, intent);
				UShowHelper.showToast(getString(R.string.succ_del_photo), 2000);
				int index = pager.getCurrentItem();

				// Deleting the last remaining photo empties the list and closes the viewer.
				if (photoNodes.size() <= 1) {
					photoNodes.clear();
					finish();
				}
				else {

					if (deletePosition != -1) {
						photoNodes.remove(deletePosition);
						pendingDeletePhoto = null;
						deletePosition = -1;
						pagerAdapter = new PhotoPagerAdapter(this,
								getSupportFragmentManager(), photoNodes);
						pager.setAdapter(pagerAdapter);
					}
					userInfo.setPicCount(userInfo.getPicCount() - 1);

					// Example: index 2 of 3 deleted leaves 2, so index == size and the title shows
					// "2/2" with item 1 selected. Deleting index 0 gives "1/2" on item 0.
					if (index == photoNodes.size()) {
						String text = getString(R.string.viewpager_indicator,
								index, photoNodes.size());
						titleView.setText(text);
						pager.setCurrentItem(index - 1);
					}
					else if (index < photoNodes.size()) {
						String text = getString(R.string.viewpager_indicator,
								index + 1, photoNodes.size());
						titleView.setText(text);
						pager.setCurrentItem(index);
					}
				}
			}
		}
		else {
			if (requestCode == 1011) {
				PhotoNode[] nodes = processedResponse.getPhotoNodes();

				// Page 1 replaces the list and later pages are appended to it.
				if (currentPage == 1) {
					photoNodes.clear();
				}
				photoNodes.addAll(Arrays.asList(nodes));

				if (userInfo != null) {
					userInfo.setUserList(photoNodes);
				}
				pagerAdapter = new PhotoPagerAdapter(this, getSupportFragmentManager(),
						photoNodes);
				pager.setAdapter(pagerAdapter);
				loadingMore = false;

				// The total comes from the user's picture count, not the loaded list, so it can
				// exceed the pages that can be swiped to.
				String text = getString(R.string.viewpager_indicator,
						currentIndex + 1, userInfo.getPicCount());
				titleView.setText(text);
				// The comment line is filled only if the loaded list reaches the current index.
				if (currentIndex < photoNodes.size()) {
					commentView.setText(String.format(
							getString(R.string.photo_comment),
							AppUtil.formatCount(((PhotoNode) photoNodes.get(currentIndex)).type)));
				}
				pager.setCurrentItem(currentIndex);
			}
		}
	}

	/**
	 * The dialog is added under tag "dialog", which onClick(DialogInterface) dismisses before it
	 * forwards the click.
	 */
	public void showConfirmDialog(String title, String msg,
			String positiveText, String negativeText,
			DialogInterface.OnClickListener listener) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();

		Bundle bundle = new Bundle();
		AlertDialogFragment.putDialogArgs(title, msg, positiveText,
				negativeText, bundle);

		Fragment newFragment = new AlertDialogFragment();
		newFragment.setArguments(bundle);
		ft.add(newFragment, "dialog");
		this.confirmListener = listener;
		ft.show(newFragment);
		ft.commit();
	}

	public void showWaitingDialog(String desc) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		MessageDialogFragment newFragment = MessageDialogFragment.newInstance(desc);
		// Tag "waittingdialog" is what onDialogAction dismisses once a response arrives.
		ft.add(newFragment, "waittingdialog");
		ft.show(newFragment);
		ft.commit();
	}

	public void dismissDialog(String tag) {

		FragmentManager fragmentManager = getSupportFragmentManager();
		// Does nothing when no fragment has the tag.
		Fragment dialog = fragmentManager.findFragmentByTag(tag);

		if (dialog != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.hide(dialog);
			ft.remove(dialog);
			ft.commit();
		}
	}

	@Override
	public void onDialogAction() {
		dismissDialog("waittingdialog");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Request 1 stores the returned comment count on the current photo, keeping the old value
		// if the extra is missing, and reports a change with result code 1.
		switch (requestCode) {

		case 1:
			int currentComment = data.getIntExtra("result_comment",
					((PhotoNode) photoNodes.get(currentIndex)).type);
			((PhotoNode) photoNodes.get(currentIndex)).type = currentComment;

			commentView.setText(String.format(
					getString(R.string.photo_comment),
					AppUtil.formatCount(((PhotoNode) photoNodes.get(currentIndex)).type)));
			setResult(1);
			break;

		}

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The dialog is removed before the saved listener runs, so the listener may open a new
		// dialog.
		dismissDialog("dialog");

		if (confirmListener != null) {
			confirmListener.onClick(dialog, which);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();

		}
		else if (v.getId() == R.id.tv_photo_comment) {
			if (userInfo != null && photoNodes.size() > 0) {
				FeedDetailActivity.launchForResult(this, userInfo.getUid(), 0L,
						((PhotoNode) photoNodes.get(pager.getCurrentItem())).id, 0);
			}
		}
		else if (v.getId() == R.id.right_btn && photoNodes.size() > 0) {
			// The photo and its position are kept now because DeleteDialogListener and onResponse
			// read them after the dialog closes.
			pendingDeletePhoto = (PhotoNode) photoNodes.get(pager.getCurrentItem());
			deletePosition = pager.getCurrentItem();
			showConfirmDialog("",
					getString(R.string.ask_delete_photo),
					getString(R.string.ok), getString(R.string.cancel),
					new DeleteDialogListener(this));

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview_image_detail_pager);

		// Clears the shared image cache before any page loads.
		ImageWorker.getInstance().clearCache();

		Intent intent = getIntent();
		userInfo = (UserInfo) intent.getParcelableExtra("user");
		currentIndex = getIntent().getIntExtra("image_index", 0);
		// Page 1 is the default when the caller gives no page.
		currentPage = getIntent().getIntExtra("image_page", 1);

		UShowApp app = (UShowApp) (getApplication());

		if (userInfo != null) {
			// The viewer counts as the owner when the signed-in uid matches the shown user's uid;
			// the owner gets the delete button in types 4 and default.
			isOwner = app.getUid() == userInfo.getUid();
		}
		editType = intent.getIntExtra("edit_type", 0);
		photoNodes = intent.getParcelableArrayListExtra("photos");

		// A missing list becomes empty, so later size checks cannot throw.
		if (photoNodes == null) {
			photoNodes = new ArrayList();
		}

		titleView = (TextView) findViewById(R.id.title);
		rightButton = (ImageButton) findViewById(R.id.right_btn);
		commentView = (TextView) findViewById(R.id.tv_photo_comment);
		commentView.setOnClickListener(this);

		findViewById(R.id.back).setOnClickListener(this);

		pager = (HackyViewPager) findViewById(R.id.pager);
		pagerAdapter = new PhotoPagerAdapter(this, getSupportFragmentManager(),
				photoNodes);
		pager.setAdapter(pagerAdapter);

		photoService = app.getRequestManager();

		// Edit types 1 and 2 count the photos held by the adapter. Type 4 pages through the user's
		// photos, type 3 shows a header title, type 5 (no caller sends it) only shows the more
		// button, and any other type reloads from page 1.
		if (editType == 5) {
			rightButton.setBackgroundResource(R.drawable.more_bnt_selector);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
		}
		else if (editType == 1) {
			rightButton.setBackgroundResource(R.drawable.delect_bnt_selector);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
			commentView.setVisibility(View.GONE);
			String text = getString(R.string.viewpager_indicator,
					currentIndex + 1, pager.getAdapter().getCount());
			titleView.setText(text);
		}
		else if (editType == 2) {
			rightButton.setVisibility(View.GONE);
			commentView.setVisibility(View.GONE);
			String text = getString(R.string.viewpager_indicator,
					currentIndex + 1, pager.getAdapter().getCount());
			titleView.setText(text);
		}
		else if (editType == 4) {
			if (photoNodes != null && photoNodes.size() > currentIndex) {
				commentView.setText(String.format(
						getString(R.string.photo_comment),
						AppUtil.formatCount(((PhotoNode) photoNodes.get(currentIndex)).type)));
			}

			if (isOwner) {
				rightButton
						.setBackgroundResource(R.drawable.delect_bnt_selector);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setOnClickListener(this);
			}
			else {
				rightButton.setVisibility(View.GONE);
			}

			// Photos are loaded in pages of 40
			currentPage = currentIndex / 40 + 1;

			// Example: index 79 gives page 2, and 79 % 40 == 39 marks the last photo of that page,
			// so page 3 is requested at once. Index 85 gives page 3 and sends no request.
			if (currentIndex % 40 == 39
					&& userInfo != null) {

				photoService.requestPhotoList(userInfo.getUid(),
						++currentPage, 40,
						ImagePagerActivity.this,
						1011);
			}
			String text = getString(R.string.viewpager_indicator,
					currentIndex + 1, userInfo.getPicCount());
			titleView.setText(text);
		}
		else if (editType == 3) {
			rightButton.setVisibility(View.GONE);
			commentView.setVisibility(View.GONE);
			titleView.setText(R.string.head);
		}
		else {
			// Any other edit type drops the passed list and reloads from page 1. The comment line
			// shows 0 until a page arrives.
			photoNodes.clear();
			currentPage = 1;

			if (userInfo != null) {
				photoService.requestPhotoList(userInfo.getUid(),
						currentPage, 40,
						ImagePagerActivity.this,
						1011);
			}
			commentView.setVisibility(View.VISIBLE);
			commentView.setText(String.format(
					getString(R.string.photo_comment), 0));

			if (isOwner) {
				rightButton
						.setBackgroundResource(R.drawable.delect_bnt_selector);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setOnClickListener(this);
			}
			else {
				rightButton.setVisibility(View.GONE);
			}
			String text = getString(R.string.viewpager_indicator,
					currentIndex + 1, userInfo.getPicCount());
			titleView.setText(text);
		}

		// The listener is set only after the mode setup, so it sees the final editType and
		// currentPage.
		pager.setOnPageChangeListener(new PagerPageListener(this));

		// The start page is selected only if it is inside the list.
		if (photoNodes != null && photoNodes.size() > currentIndex) {
			pager.setCurrentItem(currentIndex);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
