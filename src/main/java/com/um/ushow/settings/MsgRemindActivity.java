/*
 * Edits the message-reminder preferences kept in NotifySettings: a master switch, per-source chat
 * switches, sound and vibrate, and a do-not-disturb window with start and end times. initViews
 * loads each saved value into its checkbox before making this activity the change listener, so
 * loading writes nothing back; after that, every change is saved at once through NotifySettings.
 * Turning the master switch off hides the chat, action and do-not-disturb groups, and turning
 * do-not-disturb off hides its time rows. Row taps go through onClick and performClick to the
 * matching box, and the time rows open a picker seeded from the stored packed time.
 */
package com.um.ushow.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.um.ushow.base.BaseActivity;
import com.um.ushow.dialog.PromptDialog;
import com.um.ushow.dialog.TimePickerDialog;
import com.ys.youshow.R;

public class MsgRemindActivity extends BaseActivity
  implements CompoundButton.OnCheckedChangeListener
{
  private CheckBox remindSwitch;
  CheckBox friendChatSwitch;
  private CheckBox familyChatSwitch;
  private CheckBox officialChatSwitch;
  private CheckBox soundSwitch;
  private CheckBox vibrateSwitch;
  private CheckBox dndSwitch;
  private View chatLayout;
  private View actionLayout;
  private View dndLayout;
  private View dndItemsLayout;
  TextView dndStartTimeText;
  TextView dndEndTimeText;

  /**
   * GONE removes the hidden groups from the layout; the three groups always change together.
   */
  private void setChatVisibility(boolean visible)
  {
    if (visible)
    {
      this.chatLayout.setVisibility(View.VISIBLE);
      this.actionLayout.setVisibility(View.VISIBLE);
      this.dndLayout.setVisibility(View.VISIBLE);
    }
    else
    {
      this.chatLayout.setVisibility(View.GONE);
      this.actionLayout.setVisibility(View.GONE);
      this.dndLayout.setVisibility(View.GONE);
    }
  }

  private void setDndVisibility(boolean visible)
  {
    if (visible)
      this.dndItemsLayout.setVisibility(View.VISIBLE);
    else
      this.dndItemsLayout.setVisibility(View.GONE);
  }

  @Override
  protected void initViews()
  {
    super.initViews();
    this.titleView.setText(getString(R.string.newmsg_remind_setting));
    this.chatLayout = findViewById(R.id.remind_chat_layout);
    this.actionLayout = findViewById(R.id.remind_action_layout);
    this.dndLayout = findViewById(R.id.dnd_layout);
    // The items container is looked up inside the do-not-disturb layout, so it must be nested
    // there in activity_msgremind.
    this.dndItemsLayout = this.dndLayout.findViewById(R.id.dnd_items_layout);
    findViewById(R.id.remind_switch_btn).setOnClickListener(this);
    this.chatLayout.findViewById(R.id.friend_chat_switch_btn).setOnClickListener(this);
    this.chatLayout.findViewById(R.id.family_chat_switch_btn).setOnClickListener(this);
    this.chatLayout.findViewById(R.id.official_chat_switch_btn).setOnClickListener(this);
    this.actionLayout.findViewById(R.id.sound_switch_btn).setOnClickListener(this);
    this.actionLayout.findViewById(R.id.vibrate_switch_btn).setOnClickListener(this);
    findViewById(R.id.dnd_switch_btn).setOnClickListener(this);
    this.dndItemsLayout.findViewById(R.id.dnd_starttime_btn).setOnClickListener(this);
    this.dndItemsLayout.findViewById(R.id.dnd_endtime_btn).setOnClickListener(this);
    this.dndStartTimeText = ((TextView)findViewById(R.id.dnd_starttime_tv));
    this.dndEndTimeText = ((TextView)findViewById(R.id.dnd_endtime_tv));
    int startTimeInDay = NotifySettings.getDndStartTime(this);
    int endTimeInDay = NotifySettings.getDndEndTime(this);
    // Stored times pack hour and minute into one int; 8:05 unpacks to 8 and 5 and shows as
    // "08:05", and with nothing stored the start shows "00:00" and the end "08:00".
    this.dndStartTimeText.setText(String.format("%02d:%02d", new Object[] { Integer.valueOf(NotifySettings.hourOf(startTimeInDay)), Integer.valueOf(NotifySettings.minuteOf(startTimeInDay)) }));
    this.dndEndTimeText.setText(String.format("%02d:%02d", new Object[] { Integer.valueOf(NotifySettings.hourOf(endTimeInDay)), Integer.valueOf(NotifySettings.minuteOf(endTimeInDay)) }));
    this.remindSwitch = ((CheckBox)findViewById(R.id.remind_switch));
    this.friendChatSwitch = ((CheckBox)this.chatLayout.findViewById(R.id.friend_chat_switch));
    this.familyChatSwitch = ((CheckBox)this.chatLayout.findViewById(R.id.family_chat_switch));
    this.officialChatSwitch = ((CheckBox)this.chatLayout.findViewById(R.id.official_chat_switch));
    this.soundSwitch = ((CheckBox)this.actionLayout.findViewById(R.id.sound_switch));
    this.vibrateSwitch = ((CheckBox)this.actionLayout.findViewById(R.id.vibrate_switch));
    this.dndSwitch = ((CheckBox)this.dndLayout.findViewById(R.id.dnd_switch));
    // Checked states are set before the listeners are attached below, so filling them in does not
    // save values again or raise the friend-chat prompt.
    this.remindSwitch.setChecked(NotifySettings.isRemindOn(this));
    this.friendChatSwitch.setChecked(NotifySettings.isFriendChatOn(this));
    this.familyChatSwitch.setChecked(NotifySettings.isFamilyChatOn(this));
    this.officialChatSwitch.setChecked(NotifySettings.isOfficialChatOn(this));
    this.soundSwitch.setChecked(NotifySettings.isSoundOn(this));
    this.vibrateSwitch.setChecked(NotifySettings.isVibrateOn(this));
    this.dndSwitch.setChecked(NotifySettings.isDndOn(this));
    this.remindSwitch.setOnCheckedChangeListener(this);
    this.friendChatSwitch.setOnCheckedChangeListener(this);
    this.familyChatSwitch.setOnCheckedChangeListener(this);
    this.officialChatSwitch.setOnCheckedChangeListener(this);
    this.soundSwitch.setOnCheckedChangeListener(this);
    this.vibrateSwitch.setOnCheckedChangeListener(this);
    this.dndSwitch.setOnCheckedChangeListener(this);
    // Group visibility is set here from the loaded states, because no change callback fired while
    // they were loaded.
    setChatVisibility(this.remindSwitch.isChecked());
    setDndVisibility(this.dndSwitch.isChecked());
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    switch (buttonView.getId())
    {
    case R.id.remind_switch:
      // setRemindOn also logs a statistics event for on or off.
      NotifySettings.setRemindOn(this, isChecked);
      setChatVisibility(isChecked);
      break;
    case R.id.friend_chat_switch:
      // The off state is saved before the prompt appears, so it is already stored whatever the
      // user picks; the prompt's right button gets a SwitchClickListener that holds this activity.
      NotifySettings.setFriendChatOn(this, isChecked);
      if (!isChecked)
      {
        PromptDialog pd = new PromptDialog(this, getString(R.string.friend_chat_close_tip), true);
        pd.setRightListener(new SwitchClickListener(this));
        pd.show();
      }
      break;
    case R.id.family_chat_switch:
      NotifySettings.setFamilyChatOn(this, isChecked);
      break;
    case R.id.official_chat_switch:
      NotifySettings.setOfficialChatOn(this, isChecked);
      break;
    case R.id.sound_switch:
      NotifySettings.setSoundOn(this, isChecked);
      break;
    case R.id.vibrate_switch:
      NotifySettings.setVibrateOn(this, isChecked);
      break;
    case R.id.dnd_switch:
      // Like the master switch, this also logs a statistics event and shows or hides the dependent
      // rows.
      NotifySettings.setDndOn(this, isChecked);
      setDndVisibility(isChecked);
    }
  }

  @Override
  public void onClick(View v)
  {
    // Base handling runs first, then the id picks a row; ids not matched here fall through the
    // switch and do nothing.
    super.onClick(v);
    switch (v.getId())
    {
    case R.id.remind_switch_btn:
      // performClick toggles the box and so fires onCheckedChanged, which keeps all saving in one
      // place.
      this.remindSwitch.performClick();
      break;
    case R.id.friend_chat_switch_btn:
      this.friendChatSwitch.performClick();
      break;
    case R.id.family_chat_switch_btn:
      this.familyChatSwitch.performClick();
      break;
    case R.id.official_chat_switch_btn:
      this.officialChatSwitch.performClick();
      break;
    case R.id.sound_switch_btn:
      this.soundSwitch.performClick();
      break;
    case R.id.vibrate_switch_btn:
      this.vibrateSwitch.performClick();
      break;
    case R.id.dnd_switch_btn:
      this.dndSwitch.performClick();
      break;
    case R.id.dnd_starttime_btn:
      // The picker opens at the stored start hour and minute, unpacked from the saved int;
      // StartTimeListener is given this activity.
      int startTimeInDay = NotifySettings.getDndStartTime(this);
      TimePickerDialog tpd = new TimePickerDialog(this, getString(R.string.dnd_start_time), new StartTimeListener(this), NotifySettings.hourOf(startTimeInDay), NotifySettings.minuteOf(startTimeInDay), true);

      tpd.show();
      break;
    case R.id.dnd_endtime_btn:
      // Works like the start picker, but for the end time and with EndTimeListener.
      int endTimeInDay = NotifySettings.getDndEndTime(this);
      TimePickerDialog tpd1 = new TimePickerDialog(this, getString(R.string.dnd_end_time), new EndTimeListener(this), NotifySettings.hourOf(endTimeInDay), NotifySettings.minuteOf(endTimeInDay), true);

      tpd1.show();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    // The layout must be set before initViews, which finds every row by id.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_msgremind);
    initViews();
  }
}
