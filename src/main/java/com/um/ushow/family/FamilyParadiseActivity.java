/*
 * Screen that hosts the family park content. The static start helper launches it from any Context.
 * onCreate sets the layout, titles the screen with the family park string, and wires the back
 * button to a listener that finishes this activity.
 */
package com.um.ushow.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.um.ushow.base.BaseFragmentActivity;
import com.ys.youshow.R;

public class FamilyParadiseActivity extends BaseFragmentActivity {

    /**
     * No extras are put on the Intent, so the screen needs no arguments.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FamilyParadiseActivity.class);
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_paradise);		
		TextView titleTv = (TextView) findViewById(R.id.title);
		titleTv.setText(getString(R.string.family_park));
		((ImageButton)findViewById(R.id.back)).setOnClickListener(new FinishClickListener(this));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
