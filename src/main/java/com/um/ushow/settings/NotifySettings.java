/*
 * Stores the message-reminder and do-not-disturb settings in the "MsgRemind" shared preferences
 * and decides whether the current time falls inside the do-not-disturb window. Each setter commits
 * at once, and the master and do-not-disturb setters also log a statistics event with 1 for on and
 * 2 for off. Times are kept as one packed int; packTime, hourOf and minuteOf convert both ways.
 * Every switch defaults to on except do-not-disturb, whose window defaults to 00:00 to 08:00.
 */
package com.um.ushow.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.um.ushow.statistics.StatisticsReporter;

import java.util.Calendar;

public class NotifySettings
{
  // hour in the high 16 bits, minute in the low 16 bits
  public static int packTime(int hour, int minute)
  {
    // Example: packTime(22, 30) is 22 << 16 | 30 = 1441822. Each part is masked to 16 bits, so
    // values above 65535 wrap.
    return (hour & 0xFFFF) << 16 | minute & 0xFFFF;
  }

  public static int hourOf(int packedTime)
  {
    // The shift binds tighter than the mask, so 1441822 gives back 22.
    return packedTime >> 16 & 0xFFFF;
  }

  public static int minuteOf(int packedTime)
  {
    // Keeps the low 16 bits only; 1441822 & 0xFFFF is 30.
    return packedTime & 0xFFFF;
  }

  public static void setRemindOn(Context context, boolean remind)
  {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putBoolean("remind_switch_on",remind);
    // commit writes synchronously on the calling thread before the statistics call.
    editor.commit();
    if (remind)
      StatisticsReporter.logEvent70(1);
    else
      StatisticsReporter.logEvent70(2);
  }

  public static boolean isRemindOn(Context context)
  {
    // Defaults to true, so reminders stay on until the user turns them off.
    return getPrefs(context).getBoolean("remind_switch_on",true);
  }

  public static void setFriendChatOn(Context context, boolean chat)
  {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putBoolean("friend_chat_switch_on",chat);
    editor.commit();
  }

  public static boolean isFriendChatOn(Context context)
  {
    return getPrefs(context).getBoolean("friend_chat_switch_on",true);
  }

  public static void setFamilyChatOn(Context context, boolean chat)
  {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putBoolean("family_chat_switch_on",chat);
    editor.commit();
  }

  public static boolean isFamilyChatOn(Context context)
  {
    return getPrefs(context).getBoolean("family_chat_switch_on",true);
  }

  public static void setOfficialChatOn(Context context, boolean chat)
  {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putBoolean("official_chat_switch_on",chat);
    editor.commit();
  }

  public static boolean isOfficialChatOn(Context context)
  {
    return getPrefs(context).getBoolean("official_chat_switch_on",true);
  }

  public static void setSoundOn(Context context, boolean sound)
  {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putBoolean("sound_switch_on",sound);
    editor.commit();
  }

  public static boolean isSoundOn(Context context)
  {
    return getPrefs(context).getBoolean("sound_switch_on",true);
  }

  public static void setVibrateOn(Context context, boolean vibrate)
  {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putBoolean("vibrate_switch_on",vibrate);
    editor.commit();
  }

  public static boolean isVibrateOn(Context context)
  {
    return getPrefs(context).getBoolean("vibrate_switch_on",true);
  }

  public static void setDndOn(Context context, boolean dnd)
  {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putBoolean("dnd_switch_on",dnd);
    editor.commit();
    if (dnd)
      StatisticsReporter.logEvent71(1);
    else
      StatisticsReporter.logEvent71(2);
  }

  public static boolean isDndOn(Context context)
  {
    // The only switch that defaults to false.
    return getPrefs(context).getBoolean("dnd_switch_on",false);
  }

  public static void setDndStartTime(Context context, int packedTime)
  {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putInt("dnd_start_time",packedTime);
    editor.commit();
  }

  public static void setDndEndTime(Context context, int packedTime)
  {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putInt("dnd_end_time",packedTime);
    editor.commit();
  }

  public static int getDndStartTime(Context context)
  {
    // Default start 00:00, packed as 0.
    return getPrefs(context).getInt("dnd_start_time",packTime(0, 0));
  }

  public static int getDndEndTime(Context context)
  {
    // Default end 08:00, packed as 8 << 16 = 524288.
    return getPrefs(context).getInt("dnd_end_time",packTime(8, 0));
  }

  // true when do-not-disturb is on and the current time lies in its window,
  // which may wrap past midnight
  public static boolean isInDndPeriod(Context context)
  {
    boolean ret = false;
    if (isDndOn(context)) {
      int dndStartTime = getDndStartTime(context);
      int dndEndTime = getDndEndTime(context);
      Calendar calendar = Calendar.getInstance();
      // 11 and 12 are the Calendar field numbers for HOUR_OF_DAY and MINUTE, so hour runs 0 to 23.
      int hour = calendar.get(11);
      int minute = calendar.get(12);
      int dndStartHour = hourOf(dndStartTime);
      int dndStartMinute = minuteOf(dndStartTime);
      int dndEndHour = hourOf(dndEndTime);
      int dndEndMinute = minuteOf(dndEndTime);
      // Times become minutes since midnight: 22:30 is 1350 and 08:00 is 480.
      int dndStart = dndStartHour * 60 + dndStartMinute;
      int dndEnd = dndEndHour * 60 + dndEndMinute;
      int current = hour * 60 + minute;
      // Same-day window with both ends included: 09:00 to 17:00 (540 to 1020) counts 17:00 but not
      // 17:01. Otherwise the window wraps past midnight: 22:30 to 08:00 counts 23:00 (1380) and
      // 07:00 (420) but not 12:00 (720), and equal start and end make every minute count.
      if (dndStart < dndEnd) {
        if ((current < dndStart) || (current > dndEnd)) {
          ret = false;
        }
        else
        {
          ret = true;
        }
      }
      else
        if ((dndStart <= dndEnd) ||
        (current >= dndStart) || (current <= dndEnd))
          ret = true;
    }
    return ret;
  }

  private static SharedPreferences getPrefs(Context context) {
    // Mode 0 is Context.MODE_PRIVATE; every accessor reads this same "MsgRemind" file.
    return context.getSharedPreferences("MsgRemind", 0);
  }
}
