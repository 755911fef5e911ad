/*
 * Lets the logged-in user edit nickname, gender, birthday, location and head photo, and log out.
 * Each field edit copies user into editedUser, sends it with the clicked view's id as the request
 * id, and onResponse switches on that id to copy the accepted value into user, the prefs and the
 * screen. user therefore only changes after a success. Head photos go through camera or gallery,
 * then a 200x200 crop written to takePhotoPath, then an upload. The activity result starts at 100,
 * becomes 101 after any successful update and 102 on logout.
 */
package com.um.ushow.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.um.ushow.AppConfig;
import com.um.ushow.PromptPrefs;
import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.data.PhotoNode;
import com.um.ushow.data.UserInfo;
import com.um.ushow.dialog.DateSelectDialog;
import com.um.ushow.dialog.GenderDialog;
import com.um.ushow.dialog.InputDialog;
import com.um.ushow.dialog.PhotoPickDialog;
import com.um.ushow.dialog.SetUserNameDialog;
import com.um.ushow.httppacket.HttpResponse2;
import com.um.ushow.im.NotificationHelper;
import com.um.ushow.util.ImageWorker;
import com.um.ushow.util.UShowHelper;
import com.um.ushow.views.RoundPhotoView;
import com.ys.youshow.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 修改个人信息的Activity.
 */
public class PersonEditActivity extends BaseActivity {
	private TextView nicknameText;
	private TextView genderText;
	private TextView birthdayText;
	private TextView locationText;
	private RoundPhotoView photoView;

	private View modifyPwdView;
	private View usernameTip;

	UShowApp app = UShowApp.getInstance();

	/**
	 * Parcelable read from the "user" extra in onCreate; initViews and the click handlers read it,
	 * so it must be set before initViews runs.
	 */
	UserInfo user; // user before modified
	/**
	 * Holds the pending change between the request and its response; the head-photo path does not
	 * use it.
	 */
	UserInfo editedUser; // user after modified

	private ImageWorker photoLoader;
	Handler handler = new Handler();

	/**
	 * One shared file for the camera capture, the crop output and the upload, so each step reads
	 * what the previous one wrote.
	 */
	static final String takePhotoPath = AppConfig.dataDir + "/takephoto.jpg";

	/**
	 * month is zero-based and is shifted by one before formatting: year 1990, month 0, day 5
	 * becomes "1990-01-05". Any parse failure is swallowed and 0 is returned.
	 */
	public static long parseDate(int year, int month, int day) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long result = 0;
		try {
			Date date = format.parse(String.format("%04d-%02d-%02d", year, month + 1, day));
			result = date.getTime();
		} catch (Exception ex) {
		}
		return result;
	}

	public static String formatDate(long msecs) {
		Date date = new Date(msecs);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * 0 maps to the man string and 1 to the woman string; 2 or any other value gives an empty
	 * string.
	 */
	public static String genderName(Context context, int gender) {
		String gender_str = "";
		if (gender == 0) {
			gender_str = context.getString(R.string.man).trim();
		} else if (gender == 1) {
			gender_str = context.getString(R.string.woman).trim();
		} else if (gender == 2) {
			gender_str = "";
		}
		return gender_str;
	}

	/**
	 * Scales the image proportionally to a width of 200 pixels: an 800x600 file gives scale 0.25
	 * and a 200x150 bitmap, which a SaveBitmapTask then handles on a new thread. If the file
	 * cannot be decoded, decodeFile returns null, and the catch hides the loading dialog and shows
	 * the failure toast.
	 */
	private void uploadHeadPhoto(String path) {
		try {
			showLoading(getString(R.string.upload_headphoto_wait));
			Bitmap bm = BitmapFactory.decodeFile(path);
			int w = bm.getWidth();
			int h = bm.getHeight();
			int newWidth = 200;
			float scale = ((float) newWidth) / w;
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			Bitmap resizeBm = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);

			Thread thread = new Thread(new SaveBitmapTask(this, resizeBm));
			thread.start();
		} catch (Exception ex) {
			dismissLoading();
			UShowHelper.showToast(getString(R.string.personinfo_update_failed), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Clears the stored user, reports result 102 to the caller and opens the login screen, with
	 * the exit flag set false rather than true.
	 */
	final void logoutAndReturnToLogin() { // Logout current account and switch
											// back to login screen
		UShowApp app = UShowApp.getInstance();
		PromptPrefs appPrefs = app.getPrefs();
		appPrefs.clearUser();

		app.setLoggedIn(false);
		setResult(102);
		app.setExitApp(false);
		LoginActivity.start(this, true, 0);
	}

	@Override
	protected void initViews() {
		super.initViews();

		String username = app.getUsername();
		if (TextUtils.isEmpty(username)) {
			username = getString(R.string.not_set_username);
		}

		titleView.setText(username);

		findViewById(R.id.set_location).setOnClickListener(this);
		findViewById(R.id.set_birthday).setOnClickListener(this);
		findViewById(R.id.set_gender).setOnClickListener(this);
		findViewById(R.id.set_nickname).setOnClickListener(this);
		findViewById(R.id.modify_pwd).setOnClickListener(this);
		findViewById(R.id.logout_btn).setOnClickListener(this);

		modifyPwdView = findViewById(R.id.modify_pwd);
		modifyPwdView.setOnClickListener(this);

		findViewById(R.id.set_headphoto).setOnClickListener(this);

		birthdayText = (TextView) findViewById(R.id.birthday_tv);

		locationText = (TextView) findViewById(R.id.location_tv);

		nicknameText = (TextView) findViewById(R.id.nickname_tv);

		genderText = (TextView) findViewById(R.id.gender_tv);
		photoView = (RoundPhotoView) findViewById(R.id.person_photo);
		usernameTip = findViewById(R.id.setusername_tip);
		usernameTip.setOnClickListener(this);

		locationText.setText(user.getAddress());
		nicknameText.setText(user.getNickname());

		genderText.setText(genderName(this, user.getSex()));
		birthdayText.setText(formatDate(user.getBirthday()));

		// With no username, the password option is hidden and a tip shows instead. Otherwise the
		// label depends on the app user having a partner with setting flag 0, the same test
		// onClick uses to choose between SetUserNameActivity and ModifyPwdActivity.
		if (app.needSetUserName()) { // 账号未设置用户名
			usernameTip.setVisibility(View.VISIBLE);
			modifyPwdView.setVisibility(View.GONE); // 把修改密码选项隐藏
		} else {
			usernameTip.setVisibility(View.GONE);
			modifyPwdView.setVisibility(View.VISIBLE);
			UserInfo appUser = app.getUserInfo();
			TextView modifyPwdText = (TextView) findViewById(R.id.modify_pwd_text);
			if (appUser.hasPartner() && appUser.getSettingFlag() == 0) {
				modifyPwdText.setText("设置乐看账号");
			} else {
				modifyPwdText.setText(getString(R.string.modify_pwd));
			}
		}
	}

	@Override
	public void onStatus(int errorCode, String message, int requestId) {
		super.onStatus(errorCode, message, requestId);
		UShowHelper.showToast(getString(R.string.net_not_found), Toast.LENGTH_SHORT);
	}

	/**
	 * Asks the system crop activity for a 1:1, 200x200 JPEG written to takePhotoPath rather than
	 * returned as data; its result arrives as request 0x1f5. If starting the crop throws, the
	 * uri's path is decoded and scaled locally instead.
	 */
	public void cropPhoto(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(takePhotoPath)));

			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 200);
			intent.putExtra("outputY", 200);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);

			// 输出图片格式
			intent.putExtra("outputFormat", "JPEG");
			intent.putExtra("return-data", false);

			startActivityForResult(intent, 0x1f5);
		} catch (Exception ex) {
			String path = uri.getPath();
			uploadHeadPhoto(path);
		}
	}

	@Override
	public void onResponse(HttpResponse2 response, int requestId) {
		super.onResponse(response, requestId);

		// A failure shows one toast and returns before the switch, so user keeps its old values.
		if (response.isSuccess()) {
			setResult(101);
			UShowHelper.showToast(getString(R.string.personinfo_update_success), Toast.LENGTH_SHORT);
		} else {
			UShowHelper.showToast(getString(R.string.personinfo_update_failed), Toast.LENGTH_SHORT);
			return;
		}

		// requestId is the view id passed when the request was sent, which tells which field this
		// response confirms.
		switch (requestId) {
		case R.id.set_nickname:
			user.setNickname(editedUser.getNickname());
			app.getPrefs().setNickname(editedUser.getNickname());

			nicknameText.setText(editedUser.getNickname());
			return;
		case R.id.set_gender:
			user.setSex(editedUser.getSex());
			app.getPrefs().setSex(editedUser.getSex());

			genderText.setText(genderName(this, user.getSex()));
			// The default head image depends on sex, so the photo is reloaded after a gender
			// change.
			photoLoader.loadImageFromResource(user.getHeadUrl(), UserInfo.getDefaultHeadRes(user.getSex()), photoView);
			return;
		case R.id.set_location:
			user.setAddress(editedUser.getAddress());
			app.getPrefs().setAddress(editedUser.getAddress());

			locationText.setText(editedUser.getAddress());
			return;
		case R.id.set_headphoto:
			PhotoNode node = response.getPhotoNode();

			// The server's photo node title becomes the head URL, while the view shows the local
			// cropped file.
			user.setHeadUrl(node.title);
			app.getPrefs().setHeadUrl(node.title);

			photoView.setImageDrawable(new BitmapDrawable(takePhotoPath));
			return;
		case R.id.set_birthday:
			user.setBirthday(editedUser.getBirthday());
			birthdayText.setText(formatDate(editedUser.getBirthday()));
			return;
		default:
			return;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 500 is the request used to open SelectCityActivity; only that activity's own result code
		// is acted on.
		if (requestCode == 500) {
			if (resultCode == SelectCityActivity.resultCode) {
				String province = data.getStringExtra(SelectCityActivity.provinceKey);
				String city = data.getStringExtra(SelectCityActivity.cityKey);

				// A city is appended after a space, so province "A" and city "B" give "A B";
				// without a city the province is used alone. No request is sent when the result
				// equals the current address.
				if (city != null) {
					province = province + " " + city;
				}

				if (!province.equals(user.getAddress())) {
					editedUser = user.copy();
					editedUser.setAddress(province);
					showLoading(getString(R.string.modify_userinfo_wait));
					requestId = app.getRequestManager().requestSetInfo(editedUser, app.getToken(), this, R.id.set_location);
				}
			}
		} else if (requestCode == 0x1f6) {
			if (resultCode == Activity.RESULT_OK) {
				File f = new File(takePhotoPath);
				if (f.exists()) {
					cropPhoto(Uri.fromFile(f));
				}
			}
		} else if (requestCode == 0x1f7) {
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = data.getData();
				cropPhoto(uri);
			}
		} else if (requestCode == 0x1f5) {
			if (resultCode == Activity.RESULT_OK) {
				showLoading(getString(R.string.upload_headphoto_wait));
				requestId = app.getRequestManager().requestUploadFileDefault((int)app.getUid(), takePhotoPath, this, R.id.set_headphoto);
			}
		} else if (requestCode == 8801) {
			if (!app.needSetUserName()) { // 账号现在已经设置用户名
				user.setUsername(app.getUsername());
				UserInfo appUser = app.getUserInfo();
				user.setNickname(appUser.getNickname());
				user.setSex(appUser.getSex());
				initViews();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.set_headphoto:
			PhotoPickDialog dlg = new PhotoPickDialog(this, 0x1f6, 0x1f7, takePhotoPath);
			dlg.show();
			break;
		case R.id.set_nickname:

			InputDialog nicknameDlg = new InputDialog(this, getString(R.string.nickname), user.getNickname(),
					getString(R.string.input_nickname_tip));

			// Nickname input is limited to 10 characters, as on the register screen.
			UShowHelper.limitInputLength(nicknameDlg.getEditText(), 10);
			nicknameDlg.setLeftClickListener(new NicknameInputListener(this));
			nicknameDlg.show();

			break;
		case R.id.set_gender:
			GenderDialog genderDlg = new GenderDialog(this, user.getSex());
			genderDlg.setLeftClickListener(new GenderPickListener(this));
			genderDlg.show();
			break;
		case R.id.set_location:
			startActivityForResult(new Intent(this, SelectCityActivity.class), 500);
			break;
		case R.id.set_birthday:
			BirthdayPickListener listener = new BirthdayPickListener(this);

			// The Date getters give the dialog a full year (getYear plus 1900) and a zero-based
			// month, the same form parseDate takes.
			Date date = new Date(user.getBirthday());
			DateSelectDialog datePickDlg = new DateSelectDialog(this, getString(R.string.birthday), listener,
					date.getYear() + 1900, date.getMonth(), date.getDate());
			datePickDlg.show();

			break;
		case R.id.modify_pwd: {
			UserInfo appUser = app.getUserInfo();
			if (appUser.hasPartner() && appUser.getSettingFlag() == 0) {
				SetUserNameActivity.start(this, 6);
			} else {
				Intent intent2 = new Intent(this, ModifyPwdActivity.class);
				startActivity(intent2);
			}
			break;
		}
		case R.id.logout_btn:
			// Without a username, a dialog warns first and its listener decides what happens;
			// otherwise logout happens at once.
			if (UShowApp.getInstance().needSetUserName()) { // 账号没有设置用户名，弹框提示
				new SetUserNameDialog(5, this, getString(R.string.setusername_tip_logout),
						getString(R.string.continue_logout), new PersonEditClickListener(this), true).show();
			} else {
				logoutAndReturnToLogin();
			}

			// 退出登录，清除通知栏
			try {
				NotificationHelper.getInstance().cancelNotification(this);
				UShowApp.getInstance().setNotifyCount(0);
			} catch (Exception e) {
			}

			break;
		case R.id.setusername_tip:
			SetUserNameActivity.start(this, 6);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personedit);

		user = (UserInfo) getIntent().getParcelableExtra("user");

		initViews();

		// Created after initViews, so initViews cannot rely on photoLoader.
		photoLoader = new ImageWorker(this, null, false);
		photoLoader.loadImageFromResource(user.getHeadUrl(), UserInfo.getDefaultHeadRes(user.getSex()), photoView);

		setResult(100);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume, so the label follows the app user's current partner and
		// setting-flag state after returning from another screen.
		TextView modifyPwdText = (TextView) findViewById(R.id.modify_pwd_text);
		UserInfo appUser = app.getUserInfo();
		if (appUser.hasPartner() && appUser.getSettingFlag() == 0) {
			modifyPwdText.setText("设置乐看账号");
		} else {
			modifyPwdText.setText(getString(R.string.modify_pwd));
		}
	}

}
