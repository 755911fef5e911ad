/*
 * Shows the About screen: the app version from the common network parameters, a link text, and a
 * user-agreement entry that opens the announcement viewer. onCreate sets the layout before
 * initViews runs, because initViews finds each view by id.
 */
package com.um.ushow.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.um.network.params.UMCommonNetworkParams;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.main.AnnouncementActivity;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class AboutActivity extends BaseActivity
{

  @Override
  protected void initViews()
  {
    super.initViews();
    titleView.setText(getString(R.string.about));
    UMCommonNetworkParams.init(this);
    StringBuilder aboutTitle = new StringBuilder(getString(R.string.about_version_title));
    aboutTitle.append(UMCommonNetworkParams.getVer());
    TextView titleTextView = (TextView)findViewById(R.id.version_tv);
    titleTextView.setText(aboutTitle.toString());
    TextView urlTextView = (TextView)findViewById(R.id.web_url_tv);
    UShowHelper.enableLinkMovement(this, urlTextView);
    // Taps reach onClick below, which runs the base handler before checking the id.
    findViewById(R.id.user_agreement_tv).setOnClickListener(this);
  }

  @Override
  public void onClick(View v)
  {
    super.onClick(v);
    Intent intent;
    switch (v.getId())
    {
    case R.id.user_agreement_tv:
      // The page address and heading go in as extras keyed "AnnURL" and "Title", the same keys
      // MoreActivity uses when it opens its help page.
      intent = new Intent(this, AnnouncementActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("AnnURL", "http://www.appsite.example/help/user-agreement.html");
      bundle.putString("Title", getString(R.string.user_agreement_title));
      intent.putExtras(bundle);
      startActivity(intent);
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about);
    initViews();
  }

}
