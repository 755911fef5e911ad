/*
 * Shows a user's home page in a container that switches fragments by tag, reusing them with show
 * and hide instead of replacing them. handleIntent runs from both onCreate and onNewIntent. It
 * builds a UserInfo from the "userId" extra, and flag 1 routes to showPersonHome. showPersonHome
 * writes the user and visitor flag into the shared arguments bundle, then calls showFragment. On
 * finish, the home fragment's attention state is returned as the result, and dialog callbacks
 * remove their dialog fragments by tag.
 */
package com.um.ushow.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.main.fragment.DialogActionHandler;
import com.um.ushow.main.fragment.PersonHomeFragment;
import com.ys.youshow.R;

import java.util.HashMap;

public class PersonHomeActivity extends BaseFragmentActivity implements DialogActionHandler {
	/**
	 * Maps each tag to a fragment class. It is consulted only when no fragment with that tag
	 * exists yet, and "personhome" is its one entry.
	 */
	private HashMap fragmentClasses;
	private String currentTag;
	/**
	 * A single Bundle is reused as the arguments of every fragment this activity creates.
	 */
	private Bundle arguments;
	private UserInfo user;
	private UserInfo previousUser;
	private String previousTag;
	private DialogInterface.OnClickListener clickListener;
	private boolean visitor = false;


	public static void start(Context context, long userId) {
		Intent startIntent = new Intent(context, PersonHomeActivity.class);
		startIntent.putExtra("userId", userId);
		// Flag 1 is the only value handleIntent routes to the home fragment.
		startIntent.putExtra("flag", 1);
		startIntent.putExtra("frament", "personhome");
		context.startActivity(startIntent);
	}
	/**
	 * A null user puts no "userId", so handleIntent reads -1 and shows nothing.
	 */
	public static void startWithFlag(Context context, UserInfo user, int flag) {
		Intent startIntent = new Intent(context, PersonHomeActivity.class);
		if(user != null) {
			startIntent.putExtra("userId", user.getUid());
		}
		startIntent.putExtra("flag", flag);
		switch (flag) {
		case 1:
			startIntent.putExtra("frament", "personhome");
			break;

		default:
			break;
		}
		context.startActivity(startIntent);
	}

	private void handleIntent(Intent intent) {
		currentTag = null;
		previousTag = null;
		UserInfo user = null;
		long userId = intent.getLongExtra("userId", -1);
		// Read under the key "vistor", defaulting to false; neither starter here sets it.
		visitor = intent.getBooleanExtra("vistor",false);
		// Ids of 0 or less, including the default -1, skip display entirely.
		if(userId > 0) {
			user = new UserInfo();
			user.setUid(userId);
			switch (intent.getIntExtra("flag", -1)) {
			case 1:
				showPersonHome(user);
				break;
			default:
				break;
			}
		}

		intent.getExtras().clear();
	}
	public static void startFromUser(UserInfo tmepUser, Context context) {
		PersonHomeActivity.startWithFlag(context, tmepUser, 1);
	}
	
	private void showFragment(String fragmentTag) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(fragmentTag);
		FragmentTransaction ft = fm.beginTransaction();
		// An existing fragment with this tag is shown again rather than re-created, so it keeps
		// its state.
		if (fragment == null) {
			Class fragmentClass = (Class)fragmentClasses.get(fragmentTag);
			try {
				fragment = (Fragment)fragmentClass.newInstance();
			} catch(Exception e){
			e.printStackTrace();
			}
			// If the tag has no class or instantiation throws, the exception is caught and nothing
			// is added, but the tag bookkeeping below still runs.
			if(fragment != null) {
				fragment.setArguments(this.arguments);
				ft.add(R.id.personhome_fragment,fragment, fragmentTag);
			}
		} else {
			ft.show(fragment);
		}

		// The first call only records the tag. Later calls hide the current fragment unless it has
		// the same tag, compared case-insensitively. For example, showing "personhome" twice
		// leaves it visible, with previousTag and currentTag both set to "personhome".
		if(TextUtils.isEmpty(currentTag)) {
			currentTag = fragmentTag;
		} else {
			Fragment currentFragment = fm.findFragmentByTag(currentTag);
			if(currentFragment != null && !currentTag.equalsIgnoreCase(fragmentTag)) {
				ft.hide(currentFragment);
			}
			previousTag = currentTag;
			currentTag = fragmentTag;
		}
		ft.commit();
	}
	public void showPersonHome(UserInfo user) {
		// The outgoing user is kept in previousUser before the new one replaces it.
		previousUser = this.user;
		this.user = user;
		this.user.saveToBundle(arguments);
		arguments.putBoolean("vistor", this.visitor);
		showFragment("personhome");
	}
	public void hideFragment(String fragmentTag) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(fragmentTag);
		if(fragment != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.hide(fragment);
			// Hides and removes the fragment in one commit. If no fragment has the tag, nothing
			// happens.
			ft.remove(fragment);
			ft.commit();
		}
	}

	@Override
	public void finish() {
		// A result is set only when the home fragment exists; its attention state goes back under
		// "attion_update".
		PersonHomeFragment fragment = (PersonHomeFragment) getSupportFragmentManager().findFragmentByTag("personhome");
		if(fragment != null) {
			Intent intent = new Intent();
			intent.putExtra("attion_update", fragment.getAttentionState());
			setResult(RESULT_OK,intent);
		}
		super.finish();
	}

	@Override
	public void onDialogAction() {
		// Dialog actions close the fragment tagged "waittingdialog".
		hideFragment("waittingdialog");
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The "dialog" fragment is removed first, and the click is then forwarded to clickListener
		// when one is set.
		hideFragment("dialog");
		if(this.clickListener != null) {
			this.clickListener.onClick(dialog,which);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personhome);
		// These must exist before handleIntent, because showPersonHome and showFragment read them.
		fragmentClasses = new HashMap(2);
		fragmentClasses.put("personhome", PersonHomeFragment.class);
		arguments = new Bundle();
		handleIntent(getIntent());
	}




	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent makes getIntent return the newest intent. handleIntent clears both tags, so
		// the next showFragment acts like a first call and hides nothing.
		setIntent(intent);
		handleIntent(intent);
		super.onNewIntent(intent);
	}
}
