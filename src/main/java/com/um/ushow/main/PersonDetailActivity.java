/*
 * Hosts a PersonDetailFragment in R.id.main for the user passed in the "userinfo" extra. The user
 * is written into the fragment's argument bundle.
 */
package com.um.ushow.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.data.UserInfo;
import com.um.ushow.main.fragment.PersonDetailFragment;
import com.ys.youshow.R;

public class PersonDetailActivity extends BaseFragmentActivity {
	public static void start(Activity activity, UserInfo userInfo) {
		Intent startIntent = new Intent(activity, PersonDetailActivity.class);
		startIntent.putExtra("userinfo", userInfo);
		activity.startActivity(startIntent);
	}

	private void initFragment() {
		Intent intent = getIntent();
		// A "userinfo" extra is required, because saveToBundle is called on it directly.
		UserInfo userInfo = (UserInfo) intent.getParcelableExtra("userinfo");
		FragmentTransaction fragmentTransation = getSupportFragmentManager().beginTransaction();
		try {
			Fragment fragment = PersonDetailFragment.class.newInstance();
			Bundle bundle = new Bundle();
			userInfo.saveToBundle(bundle);
			fragment.setArguments(bundle);
			fragmentTransation.add(R.id.main, fragment);

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// The transaction is committed even if instantiation threw, in which case the container
		// stays empty.
		fragmentTransation.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persondetail);
		initFragment();
	}

}
