/*
 * Hosts the More settings screen: links to the help, about, feedback and message-reminder screens,
 * an update check, and two checkboxes backed by the app settings object. Each checkbox row
 * forwards taps to its box through performClick, so only the box's change listener writes the
 * setting. The reminder screen opens for result with request code 100, and on return the on/off
 * label is reread from NotifySettings. The new-version badge follows UpgradePrefs and is cleared
 * when the user starts an update check.
 */
package com.um.ushow.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.upgrade.UpdateCheckTask;
import com.um.ushow.upgrade.UpgradePrefs;
import com.ys.youshow.R;

public class MoreActivity extends BaseActivity
{
  private CheckBox speechModeSwitch;
  private TextView remindStatusText;
  private CheckBox wifiAutoUpdateSwitch;
  private View updateIcon;

  @Override
  protected void initViews()
  {
    super.initViews();
    this.titleView.setText(getString(R.string.more));
    findViewById(R.id.help_btn).setOnClickListener(this);
    findViewById(R.id.about_btn).setOnClickListener(this);
    findViewById(R.id.feedback_btn).setOnClickListener(this);
    findViewById(R.id.checkupdate_btn).setOnClickListener(this);
    findViewById(R.id.newmsg_remind_btn).setOnClickListener(this);
    findViewById(R.id.nowifi_speechmode_btn).setOnClickListener(this);
    findViewById(R.id.wifi_autoupdate_btn).setOnClickListener(this);
    this.updateIcon = findViewById(R.id.checkupdate_new_icon);
    this.remindStatusText = ((TextView)findViewById(R.id.newmsg_remind_switch_tv));
    this.speechModeSwitch = ((CheckBox)findViewById(R.id.nowifi_speechmode_switch));
    // The saved state is applied before the listener is attached, so loading it does not write it
    // back.
    this.speechModeSwitch.setChecked(UShowApp.getInstance().getSettings().isNoWifiSpeechMode());
    this.speechModeSwitch.setOnCheckedChangeListener(new SpeechModeCheckListener(this));
    this.wifiAutoUpdateSwitch = ((CheckBox)findViewById(R.id.wifi_autoupdate_switch));
    this.wifiAutoUpdateSwitch.setChecked(UShowApp.getInstance().getSettings().isWifiAutoUpdate());
    this.wifiAutoUpdateSwitch.setOnCheckedChangeListener(new WifiAutoUpdateCheckListener(this));
    updateUpdateIcon();
    updateRemindText();
  }

  public void updateRemindText()
  {
    if (NotifySettings.isRemindOn(this))
      this.remindStatusText.setText(getString(R.string.newmsg_remind_on));
    else
      this.remindStatusText.setText(getString(R.string.newmsg_remind_off));
  }

  public void updateUpdateIcon()
  {
    // Skips the update when the badge view was not found.
    if (this.updateIcon != null)
    {
      if (UpgradePrefs.isVerUpdate(this))
        this.updateIcon.setVisibility(View.VISIBLE);
      else
        this.updateIcon.setVisibility(View.GONE);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // 100 matches the request code used to open MsgRemindActivity below; the result code and data
    // are ignored, and the label is simply reread.
    if (requestCode == 100)
      updateRemindText();
  }

  @Override
  public void onClick(View v)
  {
    Intent intent;
    switch (v.getId())
    {
    // The back id is handled here directly, and super.onClick is not called in this override.
    case R.id.back:
      onBackPressed();
      break;
    case R.id.about_btn:
      intent = new Intent(this, com.um.ushow.settings.AboutActivity.class);
      startActivity(intent);
      break;
    case R.id.feedback_btn:
      intent = new Intent(this, FeedbackActivity.class);
      startActivity(intent);
      break;
    case R.id.checkupdate_btn:
      // Clearing the stored flag first keeps the badge hidden on later visits, because
      // updateUpdateIcon reads the same flag.
      if (UpgradePrefs.isVerUpdate(this))
      {
        UpgradePrefs.setVerUpdateFlag(this, false);
        updateUpdateIcon();
      }

      UpdateCheckTask.start(this, true, null);
      break;
    case R.id.help_btn:
      intent = new Intent(this, com.um.ushow.main.AnnouncementActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("AnnURL", "http://help.appsite.example/help/help.html");
      bundle.putString("Title", getString(R.string.help));
      intent.putExtras(bundle);
      startActivity(intent);
      break;
    case R.id.newmsg_remind_btn:
      intent = new Intent(this, MsgRemindActivity.class);
      startActivityForResult(intent, 100);
      break;
    case R.id.nowifi_speechmode_btn:
      // A tap on the row toggles the box, and its OnCheckedChangeListener then saves the new
      // value.
      speechModeSwitch.performClick();
      break;
    case R.id.wifi_autoupdate_btn:
      wifiAutoUpdateSwitch.performClick();
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_more);
    initViews();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Only the speech-mode box is reread on resume, in case the setting changed elsewhere; if the
    // state differs, setChecked fires SpeechModeCheckListener, which stores the same value again.
    this.speechModeSwitch.setChecked(UShowApp.getInstance().getSettings().isNoWifiSpeechMode());
  }
}
