/*
 * Shows two paged lists of GoodsInfo items behind two tabs, hanging and sale, with an empty view
 * standing in for whichever is empty. onCreate and the refresh button request page 1 of both
 * lists. Every reply arrives in onResponse or onStatus with a request code: 1 and 2 are hanging
 * and sale pages, 3 marks every sale item sold, 4 marks sale items matching getItemId, and 5
 * removes hanging items matching getBackItemId. Both callbacks close the loading dialog, then
 * recheck whether the current tab's list is empty.
 */
package com.um.ushow.game;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.api.ApiRequester;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.GoodsInfo;
import com.um.ushow.dialog.LoadingDialog2;
import com.um.ushow.eventreceiver.NetEvent;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.httppacket.RecordPage;
import com.um.ushow.main.pulltorefresh.PullToRefreshListView;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.util.ArrayList;

public class BlackMarketRecordActivity extends BaseActivity implements View.OnClickListener, PacketCallback {

	/**
	 * 0 for the hanging tab and 1 for the sale tab; it decides whose emptiness switches the screen
	 * to the empty view.
	 */
	private int currentTab = 0;
	private TextView hangingTab;
	private TextView saleTab;
	private TextView saleCountView;
	private PullToRefreshListView hangingList;
	
	private HandingListAdapter hangingAdapter;
	private SaleListAdapter saleAdapter;
	
	private PullToRefreshListView saleList;
	private TextView emptyView;
	
	private TextView getAllButton;
	
	private LoadingDialog2 loadingDialog;
	
	/**
	 * Shared with the adapters built in onCreate, so these lists are changed in place and never
	 * reassigned, and each change needs notifyDataSetChanged.
	 */
	private ArrayList hangingItems = new ArrayList();
	private ArrayList saleItems = new ArrayList();
	
	ApiRequester requester;
	
	/**
	 * 1-based page of the last request for each list. At page 1 a reply replaces the list instead
	 * of appending to it, and onStatus steps a failed later page back by one.
	 */
	int hangingPage = 1;
	int salePage = 1;
	
	/**
	 * A page with at least this many items keeps load-more on.
	 */
	private final int pageSize = 30;
	
	/**
	 * Matched against giftId when Request 4 or 5 succeeds, so each must hold the item's id before
	 * that reply arrives.
	 */
	int getItemId;
	int getBackItemId;
	/**
	 * Badge count, set from the sale page's count, zeroed by Request 3 and lowered once per item
	 * matched by Request 4.
	 */
	private int saleCount;

	
	// tag: 0 shows the hanging list, 1 the sale list, 2 the empty view, 3 hides all
	private void updateListVisibility(int tag){
		
		// The requested tag gives way to 2 whenever the current tab's list is empty. For example,
		// currentTab 1 with no sale items turns a call with 1 into the empty view with the second
		// message and a hidden button.
		if (currentTab == 0 && (hangingItems == null || hangingItems.size() <= 0)) {
			tag = 2;
		}else if (currentTab == 1 && (saleItems == null || saleItems.size() <= 0)) {
			tag = 2;
		}
		
		if(tag == 0){
			hangingList.setVisibility(View.VISIBLE);
			saleList.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}else if(tag == 1){
			hangingList.setVisibility(View.GONE);
			saleList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			getAllButton.setVisibility(View.VISIBLE);
		}else if(tag == 2){
			hangingList.setVisibility(View.GONE);
			saleList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			if (currentTab == 0 && (hangingItems == null || hangingItems.size() <= 0)) {
				emptyView.setText(R.string.black_market_toast1);
			}else if (currentTab == 1 && (saleItems == null || saleItems.size() <= 0)) {
				emptyView.setText(R.string.black_market_toast2);
				getAllButton.setVisibility(View.GONE);
			}
		}else if(tag == 3){
			hangingList.setVisibility(View.GONE);
			saleList.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}
	}

	final void showLoading() {
		// Without a network only the toast shows and no dialog is made; otherwise any open dialog
		// is closed first, so just one is held.
		if( ! NetEvent.isNetConnected() ) { 
			UShowHelper.showToast(getString(R.string.is_no_net), 2000);
		}else {
			dismissLoading();
			this.loadingDialog = new LoadingDialog2(BlackMarketRecordActivity.this, getString(R.string.black_market_loading));
			this.loadingDialog.show();
		}
	}

	/**
	 * Works with no dialog open and always clears the reference, so callers need no check first.
	 */
	public void dismissLoading() {
		if( loadingDialog != null ){
			this.loadingDialog.dismiss();
		}
		loadingDialog = null;
	}
	
	@Override
	public void onStatus(int arg0, String arg1, int Request) {
		super.onStatus(arg0, arg1, Request);
		
		// Both list requests share one dialog, so whichever reply arrives first closes it.
		dismissLoading();
		// Errors in list loads (1, 2) give no toast, only the empty-view check below. A failed
		// later page steps its page back and ends the load-more, so the page is asked for again.
		if (Request == 1 && hangingPage > 1) {
			hangingPage--;
			hangingList.onLoadMoreComplete();
		}else if (Request == 2 && salePage > 1) {
			salePage--;
			saleList.onLoadMoreComplete();
		}else if (Request == 3) {
			// Requests 3 and 4 share one error toast, and a failed first page changes no state
			// here.
			UShowHelper.showToast(getString(R.string.black_market_err_get), 2000);
		}else if (Request == 4) {
			UShowHelper.showToast(getString(R.string.black_market_err_get), 2000);
		}else if(Request == 5){
			UShowHelper.showToast(getString(R.string.black_market_err_getback), 2000);
		}
		
		// Errors leave the lists as they were, so this only switches when the current tab already
		// had nothing.
		if (currentTab == 0 && (hangingItems == null || hangingItems.size() <= 0)) {
			updateListVisibility(2);
		}else if (currentTab == 1 && (saleItems == null || saleItems.size() <= 0)) {
			updateListVisibility(2);
		}
	}

	@Override
	public void onResponse(HttpResponse2 rsp, int Request) {
		super.onResponse(rsp, Request);
		
		dismissLoading();
		// Any exception while reading a reply is sent to onStatus as if the request had failed.
		try {
			if (Request == 1) {
				if (rsp.isSuccess()){
					if (hangingPage == 1) {
						hangingItems.clear();
					}
					RecordPage page = rsp.getRecordPage();
					hangingList.setLoadMoreEnabled(true);
					// Load-more stays on only after a full page: 30 items enables it, while 12
					// items or a missing page disables it.
					if (page != null && page.items != null && (page.items == null || page.items.length >= pageSize) ) {
						hangingList.setLoadMoreEnabled(true);
					}else {
						hangingList.setLoadMoreEnabled(false);
					}
					
					if (hangingPage != 1) {
						hangingList.onLoadMoreComplete();
					}
					
					if (page != null && page.items != null) {
						for (int i = 0; i < page.items.length; i++) {
							// Keeps unsold items with stock left; presentNum 5 minus the item's
							// own saleCount 5 gives 0, so that item is dropped.
							if (page.items[i].sell == 0 && page.items[i].presentNum - page.items[i].saleCount > 0) {
								hangingItems.add(page.items[i]);
							}
						}
					}
					
					// The view changes only when this list belongs to the current tab, so a reply
					// for the other tab stays hidden.
					if (currentTab == 0) {
						if (hangingItems.size() > 0) {
							updateListVisibility(0); 
						}else {
							updateListVisibility(2); 
						}
					}
					hangingAdapter.notifyDataSetChanged();
				}else {
					// An unsuccessful reply goes through onStatus, so a failed later page is
					// stepped back.
					onStatus(-1, "", Request);
				}
			}else if (Request == 2) {
				if (rsp.isSuccess()){
					if (salePage == 1) {
						saleItems.clear();
					}
					RecordPage page = rsp.getRecordPage();
					if (page != null && page.items != null && (page.items == null || page.items.length >= pageSize) ) {
						saleList.setLoadMoreEnabled(true);
					}else {
						saleList.setLoadMoreEnabled(false);
					}
					
					if (salePage != 1) {
						saleList.onLoadMoreComplete();
					}
					
					if (page != null && page.items != null) {
						// The badge follows page.count, not the number of items received: 150
						// shows 99+, 7 shows 7, and 0 hides it.
						saleCount = page.count;
						String count = saleCount > 99 ? "99+" : ""+saleCount;
						if (saleCount > 0) {
							saleCountView.setText(""+count);
							saleCountView.setVisibility(View.VISIBLE);
						}else {
							saleCountView.setVisibility(View.GONE);
						}
						for (int i = 0; i < page.items.length; i++) {
							if (page.items[i].sell == 0) {
								saleItems.add(page.items[i]);
							}
						}
					}else {
						// A reply without items hides the badge but leaves saleCount unchanged.
						saleCountView.setVisibility(View.GONE);
					}
					
					if (currentTab == 1) { 
						if (saleItems.size() > 0) {
							updateListVisibility(1); 
						}else {
							updateListVisibility(2); 
						}
					}
					saleAdapter.notifyDataSetChanged();
				}else {
					onStatus(-1, "", Request);
				}
			}else if (Request == 3) {
				if (rsp.isSuccess()){
					// Sale items are marked sold in place rather than removed, so their rows stay
					// and redraw.
					for (int i = 0; i < saleItems.size(); i++) {
						((GoodsInfo) saleItems.get(i)).sell = 1;
					}
					
					saleCount = 0;
					saleCountView.setVisibility(View.GONE);
					saleAdapter.notifyDataSetChanged();
					UShowHelper.showToast(getString(R.string.black_market_succ_get), 0);
				}
			}else if(Request == 4){
				if (rsp.isSuccess()){
					for (int i = 0; i < saleItems.size(); i++) {
						// Each match lowers saleCount once, so duplicate giftIds lower it more
						// than once.
						if (((GoodsInfo) saleItems.get(i)).giftId == getItemId) {
							((GoodsInfo) saleItems.get(i)).sell = 1;
							saleCount--;
						}
					}
					
					String count = saleCount > 99 ? "99+" : ""+saleCount;
					if (saleCount <= 0) {
						saleCountView.setVisibility(View.GONE);
					}else {
						saleCountView.setText(count);
						saleCountView.setVisibility(View.VISIBLE);
					}
					
					saleAdapter.notifyDataSetChanged();
					UShowHelper.showToast(getString(R.string.black_market_succ_get), 0);
				}
			}else if (Request == 5) {
				if (rsp.isSuccess()){
					for (int i = 0; i < hangingItems.size(); i++) {
						// Matching hanging items leave the list, unlike Request 4, which only
						// marks sale items sold.
						if (((GoodsInfo) hangingItems.get(i)).giftId == getBackItemId) {
							hangingItems.remove(i);
						}
					}
					hangingAdapter.notifyDataSetChanged();
					UShowHelper.showToast(getString(R.string.black_market_succ_getback), 0);
				}
			}
			if (currentTab == 0 && (hangingItems == null || hangingItems.size() <= 0)) {
				updateListVisibility(2);
			}else if (currentTab == 1 && (saleItems == null || saleItems.size() <= 0)) {
				updateListVisibility(2);
			}
		} catch (Exception e) {
			onStatus(-1, "", Request);
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.ib_black_back:
			finish();
			break;
		case R.id.ib_black_refresh:
			// Both lists restart at page 1 and are cleared, with their adapters notified before
			// any reply arrives; load-more stays off until each reply decides it.
			hangingPage = 1;
			salePage = 1;
			hangingItems.clear();
			saleItems.clear();
			hangingList.setLoadMoreEnabled(false);
			saleList.setLoadMoreEnabled(false);
			hangingAdapter.notifyDataSetChanged();
			saleAdapter.notifyDataSetChanged();
			requester.requestBackMarket(this, 1, 1, hangingPage, pageSize);
			requester.requestBackMarket(this, 2, 2, salePage, pageSize);
			showLoading();
			break;
		case R.id.tv_black_hanging:
			currentTab = 0;
			hangingTab.setBackgroundResource(R.drawable.black_tab_bg_press);
			saleTab.setBackgroundResource(R.drawable.black_tab_bg);
			hangingTab.setTextColor(getResources().getColor(R.color.blackmarket_text_color));
			saleTab.setTextColor(getResources().getColor(R.color.blackmarket_text_gray));
			// The get-all button belongs only to the sale tab, and updateListVisibility(0) never
			// touches it.
			getAllButton.setVisibility(View.GONE);
			updateListVisibility(0);
			break;
		case R.id.tv_black_sale:
			currentTab = 1;
			hangingTab.setBackgroundResource(R.drawable.black_tab_bg);
			saleTab.setBackgroundResource(R.drawable.black_tab_bg_press);
			hangingTab.setTextColor(getResources().getColor(R.color.blackmarket_text_gray));
			saleTab.setTextColor(getResources().getColor(R.color.blackmarket_text_color));
			// Tag 1 shows the get-all button unless the sale list is empty.
			updateListVisibility(1);
			break;
		case R.id.bt_black_get_all:
			// Its reply is handled as Request 3, which marks every sale item sold.
			requester.requestSetIslandSale(this, 3, 2, -1);
			showLoading();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_blackmarket);
		hangingList = (PullToRefreshListView) findViewById(R.id.lv_handing);
		// Pull-to-refresh is off and load-more is on for both lists; page 1 reloads through the
		// refresh button.
		hangingList.setLoadMoreEnabled(true);
		hangingList.setRefreshEnabled(false);
		hangingList.setOnRefreshListener(new BlackMarketRefreshListener(this));
		hangingAdapter = new HandingListAdapter(BlackMarketRecordActivity.this, hangingItems);
		hangingAdapter.setListener(new BlackMarketClickListener(BlackMarketRecordActivity.this));
		hangingList.setAdapter(hangingAdapter);
		
		saleList = (PullToRefreshListView) findViewById(R.id.lv_sale);
		saleList.setLoadMoreEnabled(true);
		saleList.setRefreshEnabled(false);
		saleList.setOnRefreshListener(new BlackMarketPullListener(this));
		saleAdapter = new SaleListAdapter(BlackMarketRecordActivity.this, saleItems);
		saleList.setAdapter(saleAdapter);
		saleAdapter.setListener(new BlackMarketSaleListener(BlackMarketRecordActivity.this));
		
		emptyView = (TextView) findViewById(R.id.tv_black_get_nothing);
		
		hangingTab = (TextView) findViewById(R.id.tv_black_hanging);
		saleTab = (TextView) findViewById(R.id.tv_black_sale);
		saleCountView = (TextView) findViewById(R.id.tv_black_sale_count);
		saleCountView.setVisibility(View.GONE);
		
		hangingTab.setBackgroundResource(R.drawable.black_tab_bg_press);
		
		findViewById(R.id.ib_black_back).setOnClickListener(this);
		findViewById(R.id.ib_black_refresh).setOnClickListener(this);
		findViewById(R.id.tv_black_hanging).setOnClickListener(this);
		findViewById(R.id.tv_black_sale).setOnClickListener(this);
		
		getAllButton = (TextView) findViewById(R.id.bt_black_get_all);
		getAllButton.setOnClickListener(this);
		getAllButton.setVisibility(View.GONE);
		
		requester = UShowApp.getInstance().getRequestManager();
		// Page 1 of both lists is requested at once, and their replies fill the lists and choose
		// the view.
		requester.requestBackMarket(this, 1, 1, hangingPage, pageSize);
		requester.requestBackMarket(this, 2, 2, salePage, pageSize);
		showLoading();
	}

}
