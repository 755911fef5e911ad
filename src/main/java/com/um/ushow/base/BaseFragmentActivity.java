package com.um.ushow.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens made of fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
