/*
 * Shows a user's profile page: levels, coins, cars, family and VIP status, with extra controls
 * when the shown user is the logged-in one. onCreateView reads the user from the fragment
 * arguments and requests the profile with sign 0. onResponse and onStatus then bind the views,
 * while sign 1 marks the reply to a set-driver request started from the car dialog. The paused
 * flag, set in onDestroyView, makes replies that arrive later be dropped. familyState, filled in
 * by bindFamily, decides what a tap on the family area opens.
 */
package com.um.ushow.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.account.BindPhoneActivity;
import com.um.ushow.account.UnBindPhoneActivity;
import com.um.ushow.api.PacketCallback;
import com.um.ushow.data.CarInfo;
import com.um.ushow.data.Family;
import com.um.ushow.data.TimedKey;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.DialogItem;
import com.um.ushow.dialog.ListDialog2;
import com.um.ushow.family.FamilyActivity;
import com.um.ushow.family.FamilyParadiseActivity;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.main.StoreActivity;
import com.um.ushow.main.adapter.HorseAdapter;
import com.um.ushow.statistics.StatisticsReporter;
import com.um.ushow.util.ImageLoadCallback;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own click, grid-item, packet and image callback, so requests and image loads started
 * here report back into this instance.
 */
public class PersonDetailFragment extends Fragment implements 
		View.OnClickListener, AdapterView.OnItemClickListener, 
		PacketCallback, ImageLoadCallback 	{
	private ImageWorker imageLoader;
	/**
	 * True once the view is destroyed; onResponse and onStatus ignore replies while it is set,
	 * because the views they would bind are gone.
	 */
	private boolean paused;
	/**
	 * Whether the shown uid equals the logged-in uid; gates the owner-only rows, car grid taps and
	 * the sync with the app's user data.
	 */
	private boolean isSelf;
	/**
	 * Raw list shared with horseAdapter; bindHorses refills it in place, so the adapter only needs
	 * notifyDataSetChanged.
	 */
	private ArrayList horses;
	private HorseAdapter horseAdapter;
	private GridView horseGallery;
	private int screenHeight;
	private ScrollView scrollView;
	private int listItemHeight = 0;
	/**
	 * Family tap mode set by bindFamily: 0 opens the family lobby, values below 1 block the tap,
	 * and 1 or a family timestamp lets onFamilyClick go on.
	 */
	private long familyState = 0L;
	/**
	 * Car last tapped in the grid; CarDialogClickListener reads it for the set-driver and renewal
	 * requests.
	 */
	CarInfo selectedHorse;
	/**
	 * Profile being shown; its uid is compared in onCreateView to avoid fetching the same user
	 * again, and each successful sign 0 reply replaces it.
	 */
	UserInfo userInfo;
	/**
	 * Set by CarDialogClickListener, cleared by resetDriverSetting.
	 */
	boolean settingDriver = false;
	private ImageTask signetTask;
	private ImageTask headTask;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Loads report back through onImageLoaded, which treats the extra object as the target
		// ImageView.
		imageLoader = new ImageWorker(getActivity(), null, false);
		imageLoader.setLoadCallback(this);
		// Cleared so replies are handled again for the new view after an earlier onDestroyView.
		paused = false;
		View root = inflater.inflate(R.layout.fragment_persondetail, container, false);
		root.findViewById(R.id.right_menu).setVisibility(View.GONE);
		scrollView = (ScrollView)root.findViewById(R.id.scroll);
		scrollView.requestChildFocus(root.findViewById(R.id.base_info_view), null);
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		// Integer division: densityDpi 240 over the default 160 gives 1, so 56 px; 320 gives 2, so
		// 112 px.
		listItemHeight = (dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT) * 56;
		
		final TextView title = (TextView)findView(root, R.id.title);
		title.setText(R.string.info);
		setClickListener(root, R.id.back);
		setClickListener(root, R.id.empty_horse);
		setClickListener(root, R.id.toast_error);
		setClickListener(root, R.id.family_frame);
		setClickListener(root, R.id.btn_join_family);
		setClickListener(root, R.id.gold_count_frame);
		setClickListener(root, R.id.bind_phone_frame);
		setClickListener(root, R.id.vip_1_frame);
		setClickListener(root, R.id.vip_2_frame);
		
		final UShowApp app = getApp();
		// The uid of this argument user decides isSelf.
		final UserInfo newer = UserInfo.fromBundle(getArguments());
				
		isSelf = app.getUid() == newer.getUid();
				
		horses = new ArrayList();
		// The adapter holds the same list object that bindHorses later fills.
		horseAdapter = new HorseAdapter(getActivity(), horses, isSelf);		
		horseGallery = (GridView)findView(root, R.id.horse_gallery);
		horseGallery.setAdapter(horseAdapter);
		// Only the owner can pick a car, so only then does a grid tap open the car dialog.
		if(isSelf){
			horseGallery.setOnItemClickListener(this);
		}
		
		// Requests only when the uid differs from the one already held, so recreating the view for
		// the same user does not fetch again; sign 0 marks a profile request.
		if(newer != null && (userInfo == null || userInfo.getUid() != newer.getUid())){
			findView(root, R.id.waitting_progress).setVisibility(View.VISIBLE);
			userInfo = newer;
			app.getRequestManager().requestUserGift(app.getUid(), userInfo.getUid(), this, 0);
		}
		
		return root;
	}
	
	/**
	 * Called with a status instead of a response. For sign 0 it hides the spinner; visitors see
	 * the retry banner, while the owner's page is bound from data already held, with follow -1
	 * matching none of bindFamily's codes.
	 */
	@Override
	public void onStatus(int reason, String message, int sign){
		// Runs before the removing and paused checks, so the set-driver flag is cleared however
		// the reply is handled.
		resetDriverSetting();
		
		if(!isRemoving() && !paused){
			if(sign == 0){
				final View root = getView();
				hideView(root, R.id.waitting_progress);
				
				if(!isSelf){
					showView(root, R.id.toast_error);
				}else{
					hideView(root, R.id.toast_error);
					bindProfileView(root, -1);
				}				
			}else{
				// Other signs go to showError, which for sign 1 uses the set-driver failure text.
				showError(sign, getString(R.string.fail_net_work));
			}
		}
	}

	/**
	 * A null bitmap or target leaves the view as it is; the family badge is scaled through
	 * UShowHelper, other targets show the bitmap unchanged.
	 */
	@Override
	public void onImageLoaded(BitmapDrawable bitmap, Object obj) {
		if(bitmap != null && obj != null){
			final ImageView imageView = (ImageView)obj;
			if(imageView.getId() == R.id.family_signet){
				imageView.setImageDrawable(UShowHelper.scaleBadgeDrawable(getActivity(), bitmap));
			}else{
				imageView.setImageDrawable(bitmap);
			}
		}
	}		
	
	/**
	 * Unlike onStatus, this returns before resetDriverSetting when the fragment is removing or its
	 * view is gone.
	 */
	@Override
	public void onResponse(HttpResponse2 response, int sign) {
		if(isRemoving() || paused) return;
		
		resetDriverSetting();
		
		if(response.isSuccess()){
			final View root = getView();
			switch(sign){
			case 0:				
				hideView(root, R.id.waitting_progress);
												
				// The reply's user replaces the held one, and the held uid is copied onto it so
				// later requests and comparisons keep the same id.
				final UserInfo newer = response.getUserInfo();
				if(newer != null){
					final long uid = userInfo.getUid();
					userInfo = newer;
					userInfo.setUid(uid);
				}else if(!isSelf){
					showView(root, R.id.toast_error);					
					break;
				}
								
				if(isSelf){
					// Runs before binding so the owner's phone and name from the app are already
					// in place.
					syncSelfInfo();
				}
				hideView(root, R.id.toast_error);
				// getDataInt carries the follow code that bindFamily reads.
				bindProfileView(root, response.getDataInt());
				bindVipInfo(response.getVips());
				break;
			// Reply to the set-driver request: every car's selected mark is cleared, selectedHorse
			// is marked, and the grid redraws.
			case 1:				
				if(isSelf){
					UShowHelper.showToast(getString(R.string.succ_set_driver), 2000);
					if(horses != null){
						for(int i=0;i<horses.size();i++){
							((CarInfo)horses.get(i)).setSelected(false);
						}
					}
					if(selectedHorse != null){
						selectedHorse.setSelected(true);
					}
					if(horseAdapter != null){
						horseAdapter.notifyDataSetChanged();
					}
				}				
				break;
			}
		}else{
			// The sign picks how the failure shows: inline text for the profile load, a toast for
			// the rest.
			showError(sign, response.resultDesc);
		}		
	}

	/**
	 * Only flags the view as gone; requests in flight are not cancelled here, so their callbacks
	 * check this flag.
	 */
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		paused = true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			getActivity().onBackPressed();
			break;
		// The error banner doubles as a retry button: it shows the spinner and repeats the sign 0
		// request.
		case R.id.toast_error:
			final View root = getView();
			showView(root, R.id.waitting_progress);
			
			final UShowApp app = getApp();
			app.getRequestManager().requestUserGift(app.getUid(), userInfo.getUid(), this, 0);
			break;		
		case R.id.empty_horse:
			if(isSelf){
				// For the owner the empty-car text opens the store; visitors' taps do nothing.
				StoreActivity.start(getActivity(), 2, -1, null, 1);
				StatisticsReporter.logEvent74();
			}
			break;
		case R.id.family_frame:
		case R.id.btn_join_family:
			onFamilyClick();
			break;
		case R.id.gold_count_frame:
			StatisticsReporter.logEvent18(2);
			UShowHelper.openChargeCategory(getActivity());
			break;
		case R.id.bind_phone_frame:
			final String phone = userInfo.getPhone();
			Intent act = null;
			// With no bound phone the bind screen opens; otherwise the unbind screen gets the
			// current number.
			if (TextUtils.isEmpty(phone)){
				act = new Intent(getActivity(), BindPhoneActivity.class);
				getActivity().startActivity(act);
			} else {
				act = new Intent(getActivity(), UnBindPhoneActivity.class);
				act.putExtra(UnBindPhoneActivity.EXTRA_PHONE, phone);
				getActivity().startActivity(act);
			}
			break;
		case R.id.vip_1_frame:
		case R.id.vip_2_frame:
			// The tag is set in bindVipInfo: 0 opens the store, while 1, a permanent VIP, does
			// nothing.
			int status = Integer.valueOf(String.valueOf(v.getTag()));
			if(status == 0){
				StoreActivity.start(getActivity(), 1, -1, null, 1);
				StatisticsReporter.logEvent72();
			}
			break;
		}		
	}

	/**
	 * Stores the tapped car before the dialog opens, since the listener reads it later through
	 * this fragment; item ids 1 and 2 match the values CarDialogClickListener switches on.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int index, long rowId) {
		selectedHorse = (CarInfo)horses.get(index);
		
		final DialogItem[] items = new DialogItem[2];
		items[0] = new DialogItem(1, getActivity().getString(R.string.set_default_car));
		items[1] = new DialogItem(2, getActivity().getString(R.string.renewals));
		
		final String hint = getActivity().getString(R.string.please_select_car);
		final CarDialogClickListener listener = new CarDialogClickListener(this);
				
		new ListDialog2(getActivity(), hint, items, listener).show();
	}	

	/**
	 * Reloads on every resume, but only when the page shows the logged-in user.
	 */
	@Override
	public void onResume() {
		super.onResume();
		final UserInfo selfinfo = UShowApp.getInstance().getUserInfo() ;
		if(userInfo != null && userInfo.getUid() == selfinfo.getUid()){
			UShowApp.getInstance().getRequestManager().requestUserGift(selfinfo.getUid(), userInfo.getUid(), PersonDetailFragment.this, 0);
		}
	}
	
	
	/**
	 * Two-way merge between the reply and the app's user: uid, phone and username come from the
	 * app, while balance, head URL and a non-null user list go into the app.
	 */
	private void syncSelfInfo(){
		final UShowApp app = getApp();
		final long uid = app.getUid();
		
		//App中的数据的来源
		userInfo.setUid(uid);
		userInfo.setPhone(app.getUserInfo().getPhone());		

		//如果是自己这里负责同步App数据
		UserInfo selfinfo = app.getUserInfo();
		selfinfo.setBalance(userInfo.getBalance());
		selfinfo.setHeadUrl(userInfo.getHeadUrl());
		userInfo.setUsername(selfinfo.getUsername());
		if(userInfo.getUserList() != null){
			selfinfo.setUserList(userInfo.getUserList());
		}
	}
	
	/**If you click the button, to join more*/
	private void onFamilyClick(){
		// State 0: opens the family lobby, and logs a join attempt only when the user has no
		// family.
		if(familyState == 0L){
			
			if (userInfo.getFamily() == null)  {
				//加入家族，统计次数
				StatisticsReporter.logEvent54();
			}
			FamilyParadiseActivity.start(getActivity());
			
			return;
		}
		
		// Any value below 1, including -2, stops here.
		if(familyState == -2L || familyState < 1L) return;
		
		//统计个人中心进入家族次数
		if (isSelf){
			StatisticsReporter.logEvent45(3);
		}else{
			StatisticsReporter.logEvent45(2);
		}
				
		// A visitor with follow 1 or 4 reaches here with state 1; without a family timestamp
		// nothing opens.
		final long ts = userInfo.getFamily() != null ? userInfo.getFamily().getTimestamp() : 0L;
		if(ts == 0L) return;
		
		FamilyActivity.start(getActivity(), ts);
	}
	
	final UShowApp getApp(){
		return (UShowApp)getActivity().getApplication();
	}
	
	/**
	 * Clears the set-driver flag and tells the host activity if it implements DialogActionHandler;
	 * any exception from that call is swallowed, so reply handling goes on.
	 */
	private void resetDriverSetting(){
		try {
			settingDriver = false;
			if(DialogActionHandler.class.isInstance(getActivity())){
				((DialogActionHandler)getActivity()).onDialogAction();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * A null hint becomes the unknown-error text. Sign 0 writes the message into the retry banner;
	 * sign 1 switches to the set-driver format and falls through to the toast that the other signs
	 * use.
	 */
	private void showError(int sign, String hint){
		if(hint == null) hint = getString(R.string.unknow_error);
		
		String errfmt = getString(R.string.fail_do_it);
				
		switch(sign){
		case 0:
			final View root = getView();
			hideView(root, R.id.waitting_progress);
			final TextView errorToast = (TextView)findView(root, R.id.toast_error);
			errorToast.setText(String.format(errfmt, hint));
			break;
		case 1:
			errfmt = getString(R.string.fail_set_driver);
		// Case 1 falls through to here with its own format.
		default:
			UShowHelper.showToast(String.format(errfmt, hint), 2000);
			break;
		}
	}
	
	/**
	 * Fills the profile rows from userInfo; follow is passed unchanged to bindFamily.
	 */
	private void bindProfileView(View root, int follow){
		//Youshow Number
		final TextView ushowIdView = (TextView)findView(root, R.id.tv_person_detail_youshow_hao);
		ushowIdView.setText(new StringBuilder(getString(R.string.person_youshowhao)).append(userInfo.getUid()).toString());	
		
		//Age / City
		((TextView)findView(root, R.id.age_city_tv)).setText(String.format(getString(R.string.age_city_format), userInfo.getAge(), userInfo.getAddress()));
		
		//Sex 
		final boolean isMale = userInfo.getSex() == 0;
		// Pronoun used in the empty-car and no-family texts: the second-person word for the owner,
		// otherwise he when sex is 0 and she for any other value.
		final String sex = isSelf ? getString(R.string.you) 
				: (isMale ? getString(R.string.he) : getString(R.string.she));
				
		final Drawable weskit = UserInfo.getAnchorLevelDrawable(userInfo.getAnchorGrade());	
		
		//Anchor level icon
		final ImageView headView = (ImageView)findView(root, R.id.anchor_iv);	
		headView.setImageDrawable(weskit);
		//Rich icon
		final ImageView richView = (ImageView)findView(root, R.id.rich_iv);		
		richView.setImageDrawable(UserInfo.getRichLevelDrawable(userInfo.getRichGrade()));	
		//Progress
		final ProgressBar richProgress = (ProgressBar)findView(root, R.id.rich_level_pb);
		richProgress.setProgress(userInfo.richPercent);
		
		final ProgressBar anchorProgress = (ProgressBar)findView(root, R.id.anchor_level_pb);
		anchorProgress.setProgress(userInfo.anchorPercent);
		
		//Des
		final TextView richLv = (TextView)findView(root, R.id.money_lv_des);
		// One format shared by both coin descriptions.
		String formatter = getString(R.string.lv);
		richLv.setText(String.format(formatter, userInfo.richCoin));
		
		final TextView anchorLv = (TextView)findView(root, R.id.ach_lv_des);
		anchorLv.setText(String.format(formatter, userInfo.anchorCoin));
		
		//Sub title
		findView(root, R.id.my_frame).setVisibility(isSelf ? View.VISIBLE : View.GONE);
		
		//Can do for self
		if(isSelf){
			((TextView)findView(root, R.id.gold_count)).setText(String.format(getString(R.string.my_gold_count), userInfo.getBalance()));
			
			String numberStr = userInfo.getPhone();
			//如果之前没获取到，这里再取一次
			if (TextUtils.isEmpty(numberStr)) {
				numberStr = getApp().getUserInfo().getPhone();
				userInfo.setPhone(numberStr);
			}
			
			final TextView phoneNumberC = (TextView)findView(root, R.id.phone_number);
			// A bound phone shows the number and the unbind label; otherwise the row asks the user
			// to bind and the side label is blank.
			if (!TextUtils.isEmpty(numberStr)){
			    phoneNumberC.setText(numberStr);
			    ((TextView)findView(root, R.id.bind)).setText(R.string.unbind);
			}
			else{
				phoneNumberC.setText(R.string.bind_phone);
				((TextView)findView(root, R.id.bind)).setText("");
			}
		}
		
		//Bind Horses
		bindHorses(root, sex);
		
		//Bind Family
		bindFamily(sex, follow);
	}
	
	/**
	 * A null or empty badge array hides the grid and shows the empty text, underlined for the
	 * owner because it links to the store. Otherwise the shared list is refilled from the array
	 * and the grid is shown.
	 */
	private void bindHorses(View root, String sex){
		headTask = signetTask = null;
		
		final CarInfo[] alldata = userInfo.getBadges();
		if(alldata == null || alldata.length == 0){
			findView(root, R.id.horse_gallery).setVisibility(View.GONE);
			// The empty text is filled in only when a pronoun is given.
			if(!TextUtils.isEmpty(sex)){
				TextView emptyView = (TextView)findView(root, R.id.empty_horse);
				emptyView.setVisibility(View.VISIBLE);
				String hint = String.format(getString(R.string.empty_horse), sex);
				
				if(isSelf){
					final SpannableString sps = new SpannableString(hint);
					sps.setSpan(new UnderlineSpan(), 0, hint.length(), 0);
					emptyView.setText(sps);					
				}else{
					emptyView.setText(hint);
				}		
			}
		}else{
			horses.clear();
			
			for(int i=0;i<alldata.length;i++){
				horses.add(alldata[i]);
			}
			
			horseAdapter.notifyDataSetChanged();
			
			showView(root, R.id.horse_gallery);
			hideView(root, R.id.empty_horse);
		}		
	}
	
	/**
	 * Starts from the no-family view with state 0, then returns early in the cases that keep that
	 * view; only falling through shows the family frame. Visitors fall through only for follow 1
	 * or 4, with state 1, and get -1 otherwise. For the owner, codes 0, 2 and 7 when getType is 1,
	 * or 5, 6 and 7 otherwise, set a status text and return.
	 */
	private void bindFamily(String sexHint, int follow){
		final View root = getView();
		
		familyState = 0L;
		
		//Set default behavior
		String joinFamilyHint = String.format(getString(R.string.no_join_family), sexHint);
		setTextById(R.id.tv_join_family, joinFamilyHint);
		showView(root, R.id.btn_join_family);
		hideView(root, R.id.family_frame);
		
		if(!isSelf){
			if(follow == 1 || follow == 4){
				familyState = 1L;
			}else{
				familyState = -1L;
				return;
			}			
		}
		else {
			final Family myfamily = userInfo.getFamily();
			// Owner with no family: the hint is underlined and the state stays 0, so a tap opens
			// the lobby.
			if(myfamily == null){
				final SpannableString sps = new SpannableString(joinFamilyHint);
				sps.setSpan(new UnderlineSpan(), 0, joinFamilyHint.length(), 0);
				((TextView)findView(root, R.id.tv_join_family)).setText(sps);
				return;
			}
			
			if(myfamily.getType() == 1){
				String value ;
				switch(follow){
				case 0:
					familyState = -1L;
					value = getString(R.string.family_create_verfy);
					setTextById(R.id.tv_join_family, value);
					return;
				case 2:
					familyState = -2L;
					TextView tv = (TextView) findView(root, R.id.tv_join_family);
					// LinkMovementMethod makes links in this string tappable; state -2 blocks the
					// frame tap.
					tv.setMovementMethod(LinkMovementMethod.getInstance());
					tv.setText(R.string.family_create_verfy_failure);
					return;
				case 7:
					value = getString(R.string.family_dimiss);
					setTextById(R.id.tv_join_family, value);
					familyState = 0L;
					return;
				}
			}else{
				switch(follow){
				case 5:
					setTextById(R.id.tv_join_family, getString(R.string.join_family_failure));
					familyState = 0L;
					return;
				case 6:
					setTextById(R.id.tv_join_family, getString(R.string.remove_from_family));
					familyState = 0L;
					return;
				case 7:
					setTextById(R.id.tv_join_family, getString(R.string.family_dimiss));
					familyState = 0L;
					return;
				}				
			}
		}
		
		
		//In family.
		final Family myfamily = userInfo.getFamily();
		// Reached by a visitor with follow 1 or 4, or by an owner with a family and no matching
		// code; if a visitor's user has no family, the frame shows unfilled with state 1.
		hideView(root, R.id.btn_join_family);
		showView(root, R.id.family_frame);
		if(myfamily != null){
			
			// The timestamp doubles as the state, so a value of 1 or more lets onFamilyClick open
			// this family.
			familyState = myfamily.getTimestamp();
			//Family frame
			hideView(root, R.id.btn_join_family);
			showView(root, R.id.family_frame);
			
			//Family name
			setTextById(R.id.family_name, myfamily.getName());
			
			//Family number
			final int count = myfamily.getMemberCount();
			setTextById(R.id.family_count, String.format(getString(R.string.family_number), count));
			
			//family hierarchy
			final String hierarchy = getHierarchyText(myfamily.getType());
			
			//如果联系人请求加入 
			setTextById(R.id.family_hierarchy, follow == 3 ? getString(R.string.hierarchy_request) : hierarchy );
					
			final ImageView signetView = (ImageView)findView(root, R.id.family_signet);			
			// A badge already cached in a file is shown at once through onImageLoaded, so it gets
			// the same scaling; otherwise the async load calls back later.
			final BitmapDrawable cached = imageLoader.loadDrawableFromFile(myfamily.getBadgeUrl(), 0, 0);
			
			if (cached != null){
				onImageLoaded(cached, signetView);
			} else {
				imageLoader.loadImageAsyncSized(myfamily.getBadgeUrl(), signetView, 0, 0);
			}	
			
			//Family head
			final ImageView headView = (ImageView)findView(root, R.id.family_head);	
			
			imageLoader.loadImage(myfamily.getPosterUrl(), null, headView);
		}
	}
	
	/**
	 * Hides both VIP rows and dividers, then shows one row for each entry. Key 1 uses row 2 and
	 * divider 2, and any other key uses row 1 and divider 1, so a later entry with the same key
	 * rewrites that row's text, tag and icon.
	 */
	private void bindVipInfo(TimedKey[] vips){
		final View root = getView();

		hideView(root, R.id.vip_1_frame);
		hideView(root, R.id.vip_2_frame);
		hideView(root, R.id.vip_divider1);
		hideView(root, R.id.vip_divider2);
		
		if(vips == null || vips.length <= 0) return;		

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		final Date dateHolder = new Date();
		// One builder and one pair of spans are reused for every row; clear empties the builder
		// before each one.
		final SpannableStringBuilder ssb = new SpannableStringBuilder();
		final ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(153, 153, 153));
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
		
		for(TimedKey vip : vips){
			int id_frame, id_name;
			ssb.clear();
			
			if(vip.key == 1){
				showView(root, R.id.vip_divider2);
				id_frame = R.id.vip_2_frame;
				id_name = R.string.common_VIP;
			}else{
				showView(root, R.id.vip_divider1);
				id_frame = R.id.vip_1_frame;
				id_name = R.string.super_VIP;
			}
			
			final View vipFrame = findView(getView(), id_frame);
			// tag 0: not bought forever, clicking opens the store
			vipFrame.setTag(Integer.valueOf(0)); 
			
			final long ts = vip.getTimestamp();
			
			String innerText;
			final TextView vipView = (TextView)findView(vipFrame, R.id.vip_name);				
			vipView.setText(id_name);
			
			ssb.append("(");
			
			findView(vipFrame, R.id.vip_valid_time).setVisibility(View.VISIBLE);
			
			// Icon variant 0 by default; a permanent VIP switches to variant 1.
			int resId = UserInfo.getVipIcon(vip.key, 0);
			
			// Timestamp 0 means permanent: no validity line, and tag 1 so a tap does nothing; -1
			// shows only the invalid text.
			if(ts == 0L){
				findView(vipFrame, R.id.vip_valid_time).setVisibility(View.INVISIBLE);
				
				ssb.append(getText(R.string.vip_forever));
				vipFrame.setTag(Integer.valueOf(1)); 
				
				resId = UserInfo.getVipIcon(vip.key, 1);
			}else if(ts == -1L){				
				ssb.append(getText(R.string.vip_invalid));
			}else{
				// Any other value is read as epoch milliseconds and shown as yyyy-MM-dd followed
				// by the vip_invalid text.
				dateHolder.setTime(ts);
				innerText = sdf.format(dateHolder);
				ssb.append(innerText);
				ssb.append(getString(R.string.vip_invalid));
			}
			
			final Drawable drawable = getResources().getDrawable(resId);
			// setCompoundDrawables draws nothing without bounds; 34 by 18 are raw pixels, not dp.
			drawable.setBounds(0, 0, 34, 18);
						
			vipView.setCompoundDrawables(drawable, null,null,null); 
			
			ssb.append(")");
			
			// Grey colour and 14 dp size cover the whole bracketed suffix, which is appended after
			// the name that setText put in place.
			ssb.setSpan(fcs, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			ssb.setSpan(ass, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			vipView.append(ssb);
			
			vipFrame.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns null when the id is absent or the lookup throws, for example on a null root.
	 */
	private View findView(View root, int id){
		View view = null;
		try{
			view = root.findViewById(id);
		}catch(Exception ex){
			view = null;
		}
		
		return view;
	}
	
	/**
	 * Looks up in the fragment's current view, not in a passed root.
	 */
	private void setTextById(int id, String value){
		final TextView textView = (TextView)findView(getView(), id);
		textView.setText(value);
	}
	
	/**
	 * Types 1, 2 and 0 fill the role into the family_hierarchy format; any other type keeps the
	 * plain request label.
	 */
	private String getHierarchyText(int type){
		String ret = getString(R.string.hierarchy_request);
		
		final String fmt = getString(R.string.family_hierarchy);

		switch(type){
		case 1:
			ret = String.format(fmt, getString(R.string.hierarchy_patriarch));
			break;
		case 2:
			ret = String.format(fmt, getString(R.string.deputy_patriarch));
			break;
		case 0:
			ret = String.format(fmt, getString(R.string.hierarchy_member));
		}
		
		return ret;
	}
	
	private void setClickListener(View root, int id){
		findView(root, id).setOnClickListener(this);
	}
	
	/**
	 * A missing view is skipped.
	 */
	private void showView(View root, int id){
		if(findView(root, id) != null){
			findView(root, id).setVisibility(View.VISIBLE);
		}		
	}
	
	/**
	 * A missing view is skipped; GONE also frees its layout space.
	 */
	private void hideView(View root, int id){
		if(findView(root, id) != null){
			findView(root, id).setVisibility(View.GONE);
		}
	}	
}
