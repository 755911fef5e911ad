package com.um.ushow.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.um.ushow.base.BaseFragmentActivity;
import com.um.ushow.UShowApp;
import com.um.ushow.main.fragment.PersonHomeFragment;
import com.ys.youshow.R;

public class MyHomeActivity extends BaseFragmentActivity {
	/**
	 * Hosts the signed-in user's own PersonHomeFragment in R.id.main with a "type" of 1. If
	 * instantiation fails, the empty transaction is still committed and no fragment appears.
	 */
	private void initFragment() {
		FragmentTransaction fragmentTransation = getSupportFragmentManager().beginTransaction();
		try {
			Fragment fragment = PersonHomeFragment.class.newInstance();
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			UShowApp.getInstance().getUserInfo().saveToBundle(bundle);
			fragment.setArguments(bundle);
			fragmentTransation.add(R.id.main, fragment);

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		fragmentTransation.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_home);
		initFragment();
	}
}
