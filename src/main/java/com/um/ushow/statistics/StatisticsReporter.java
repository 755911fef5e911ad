/*
 * Records app events into the statistics database and starts the service that uploads them. Every
 * logging method goes through recordEvent. recordEvent stamps the event with seconds since a fixed
 * base time, builds a StatisticsRecord of event id, three integer arguments and an extra string,
 * and saves it. The upload side reads all stored records with loadPendingReports and then empties
 * the store through hasPendingReports. If the upload fails, it puts the records back with
 * saveReports. The enabled flag only controls whether startUploadService launches the service;
 * events are still recorded while it is false.
 */
package com.um.ushow.statistics;

import android.content.Context;
import android.content.Intent;

import com.um.ushow.database.StatisticsDb;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class StatisticsReporter {
  /**
   * Read only by startUploadService, so setEnabled(false) stops new uploads from being launched
   * while recordEvent keeps saving events.
   */
  private static boolean enabled = true;
  /**
   * Computed once when the class loads. Every elapsed value in recordEvent is measured from it, so
   * changing it shifts newly recorded times but not records already stored.
   */
  private static long baseTime = parseBaseTime();

  /**
   * Returns every stored record as a raw List; the service and TlvMessage.fillReports cast each
   * element to StatisticsRecord.
   */
  public static List loadPendingReports() {
    return StatisticsDb.getInstance().getAll();
  }

  /**
   * Most wrappers follow this shape: a count of 1 in the first argument slot, 0 in the second, the
   * caller's value in the third, and an empty extra string.
   */
  public static void logEvent71(int uid) {
    recordEvent(71, 1, 0, uid, "");
  }

  /**
   * Parses the base date in the device's default time zone, so the base is local midnight rather
   * than UTC midnight. If parsing throws, the trace is printed and 0 is returned, and elapsed
   * times would then count from the Unix epoch.
   */
  public static long parseBaseTime() {
    long time = 0L;
    try {
      time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
              .parse("2000-01-01 00:00:00").getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return time;
  }

  public static void logEvent75(int arg) {
    recordEvent(75, 1, 0, arg, "");
  }

  public static void logEvent77(int arg) {
    recordEvent(77, 1, 0, arg, "");
  }

  public static void logEvent78(int arg) {
    recordEvent(78, 1, 0, arg, "");
  }

  public static void logEvent80(int arg) {
    recordEvent(80, 1, 0, arg, "");
  }

  public static void logEvent81(int arg) {
    recordEvent(81, 1, 0, arg, "");
  }

  public static void logEvent86(int arg) {
    recordEvent(86, 1, 0, arg, "");
  }

  public static void logEvent90(int arg) {
    recordEvent(90, 1, 0, arg, "");
  }

  public static void logEvent96(int arg) {
    recordEvent(96, 1, 0, arg, "");
  }

  public static void logEvent98(int arg) {
    recordEvent(98, 1, 0, arg, "");
  }

  public static void logEvent103(int arg) {
    recordEvent(103, 1, 0, arg, "");
  }

  public static void logEvent110(int arg) {
    recordEvent(110, 1, 0, arg, "");
  }

  /**
   * Unlike its neighbours, this puts the caller's value in the first argument slot and leaves the
   * third at 0, so logEvent111(3) records (111, 3, 0, 0, "").
   */
  public static void logEvent111(int arg) {
    recordEvent(111, arg, 0, 0, "");
  }

  public static void logEvent112(int arg) {
    recordEvent(112, 1, 0, arg, "");
  }

  public static void logEvent113(int arg) {
    recordEvent(113, 1, 0, arg, "");
  }

  /**
   * No-argument wrappers record a bare count of 1, with every other slot 0 and an empty extra.
   */
  public static void logEvent2() {
    recordEvent(2, 1, 0, 0, "");
  }

  public static void logEvent1(int arg) {
    recordEvent(1, 1, 0, arg, "");
  }

  /**
   * Two-argument wrappers of this shape put the first value in the first slot and the second in
   * the third slot, leaving the middle slot 0; logEvent42(2, 9) records (42, 2, 0, 9, "").
   */
  public static void logEvent42(int arg1, int arg3) {
    recordEvent(42, arg1, 0, arg3, "");
  }

  /**
   * The only wrapper here that fills all three argument slots from its parameters.
   */
  public static void logEvent106(int arg1, int arg2, int arg3) {
    recordEvent(106, arg1, arg2, arg3, "");
  }

  /**
   * Does nothing while disabled. Starting an already running service delivers another onStart,
   * which the service ignores while an upload is in progress.
   */
  public static void startUploadService(Context context) {
    if (enabled)
      context.startService(new Intent(context, UBStatisticsService.class));
  }

  /**
   * The text wrappers put their string in the extra slot and leave the integer slots at 1, 0, 0.
   */
  public static void logTextEvent100(String extra) {
    recordEvent(100, 1, 0, 0, extra);
  }

  /**
   * The service calls this with the records it failed to upload, so they are sent on a later run.
   */
  public static void saveReports(List reports) {
    StatisticsDb.getInstance().saveAll(reports);
  }

  public static void setEnabled(boolean enable) {
    enabled = enable;
  }

  /**
   * Returns whatever saveRecord reports. The millisecond difference is divided to whole seconds
   * before the int cast, dropping fractions: 90,500 ms after the base gives 90. An int holds up to
   * 2,147,483,647 seconds, roughly 68 years past the base.
   */
  public static boolean recordEvent(int eventId, int arg1, int arg2, int arg3, String extra) {
    // seconds elapsed since 2000-01-01 00:00:00
    int elapsed = (int) ((System.currentTimeMillis() - baseTime) / 1000L);
    StatisticsRecord record = new StatisticsRecord(elapsed,
        eventId, arg1, arg2, arg3, extra);
    return StatisticsDb.getInstance().saveRecord(record);
  }

  public static void logEvent3() {
    recordEvent(3, 1, 0, 0, "");
  }

  public static void logTextEvent101(String string) {
    recordEvent(101, 1, 0, 0, string);
  }

  public static void logEvent4(int arg) {
    recordEvent(4, 1, 0, arg, "");
  }

  public static void logEvent97(int arg1, int arg2) {
    recordEvent(97, arg1, 0, arg2, "");
  }

  public static void logEvent5() {
    recordEvent(5, 1, 0, 0, "");
  }

  public static void logEvent13(int arg) {
    recordEvent(13, 1, 0, arg, "");
  }

  public static void logEvent102(int arg1, int arg2) {
    recordEvent(102, arg1, 0, arg2, "");
  }

  public static void logEvent11() {
    recordEvent(11, 1, 0, 0, "");
  }

  public static void logEvent14(int uid) {
    recordEvent(14, 1, 0, uid, "");
  }

  public static void logEvent104(int arg1, int arg2) {
    recordEvent(104, arg1, 0, arg2, "");
  }

  public static void logEvent12() {
    recordEvent(12, 1, 0, 0, "");
  }

  public static void logEvent15(int uid) {
    recordEvent(15, 1, 0, uid, "");
  }

  public static void logEvent105(int arg1, int arg2) {
    recordEvent(105, arg1, 0, arg2, "");
  }

  public static void logEvent19() {
    recordEvent(19, 1, 0, 0, "");
  }

  public static void logEvent16(int uid) {
    recordEvent(16, 1, 0, uid, "");
  }

  public static void logEvent108(int arg1, int arg2) {
    recordEvent(108, arg1, 0, arg2, "");
  }

  public static void logEvent28() {
    recordEvent(28, 1, 0, 0, "");
  }

  public static void logEvent17(int uid) {
    recordEvent(17, 1, 0, uid, "");
  }

  public static void logEvent34() {
    recordEvent(34, 1, 0, 0, "");
  }

  public static void logEvent18(int uid) {
    recordEvent(18, 1, 0, uid, "");
  }

  public static void logEvent36() {
    recordEvent(36, 1, 0, 0, "");
  }

  public static void logEvent20(int uid) {
    recordEvent(20, 1, 0, uid, "");
  }

  public static void logEvent38() {
    recordEvent(38, 1, 0, 0, "");
  }

  public static void logEvent21(int uid) {
    recordEvent(21, 1, 0, uid, "");
  }

  public static void logEvent43() {
    recordEvent(43, 1, 0, 0, "");
  }

  public static void logEvent23(int uid) {
    recordEvent(23, 1, 0, uid, "");
  }

  public static void logEvent46() {
    recordEvent(46, 1, 0, 0, "");
  }

  public static void logEvent24(int uid) {
    recordEvent(24, 1, 0, uid, "");
  }

  public static void logEvent49() {
    recordEvent(49, 1, 0, 0, "");
  }

  public static void logEvent25(int uid) {
    recordEvent(25, 1, 0, uid, "");
  }

  public static void logEvent50() {
    recordEvent(50, 1, 0, 0, "");
  }

  public static void logEvent35(int uid) {
    recordEvent(35, 1, 0, uid, "");
  }

  public static void logEvent54() {
    recordEvent(54, 1, 0, 0, "");
  }

  public static void logEvent37(int uid) {
    recordEvent(37, 1, 0, uid, "");
  }

  public static void logEvent55() {
    recordEvent(55, 1, 0, 0, "");
  }

  public static void logEvent39(int uid) {
    recordEvent(39, 1, 0, uid, "");
  }

  public static void logEvent60() {
    recordEvent(60, 1, 0, 0, "");
  }

  public static void logEvent40(int uid) {
    recordEvent(40, 1, 0, uid, "");
  }

  public static void logEvent72() {
    recordEvent(72, 1, 0, 0, "");
  }

  public static void logEvent41(int uid) {
    recordEvent(41, 1, 0, uid, "");
  }

  public static void logEvent73() {
    recordEvent(73, 1, 0, 0, "");
  }

  public static void logEvent44(int uid) {
    recordEvent(44, 1, 0, uid, "");
  }

  public static void logEvent74() {
    recordEvent(74, 1, 0, 0, "");
  }

  public static void logEvent45(int uid) {
    recordEvent(45, 1, 0, uid, "");
  }

  public static void logEvent76() {
    recordEvent(76, 1, 0, 0, "");
  }

  public static void logEvent48(int uid) {
    recordEvent(48, 1, 0, uid, "");
  }

  public static void logEvent82() {
    recordEvent(82, 1, 0, 0, "");
  }

  public static void logEvent52(int uid) {
    recordEvent(52, 1, 0, uid, "");
  }

  public static void logEvent83() {
    recordEvent(83, 1, 0, 0, "");
  }

  public static void logEvent53(int uid) {
    recordEvent(53, 1, 0, uid, "");
  }

  public static void logEvent95() {
    recordEvent(95, 1, 0, 0, "");
  }

  public static void logEvent56(int uid) {
    recordEvent(56, 1, 0, uid, "");
  }

  public static void logEvent109() {
    recordEvent(109, 1, 0, 0, "");
  }

  public static void logEvent57(int uid) {
    recordEvent(57, 1, 0, uid, "");
  }

  public static void logEvent70(int uid) {
    recordEvent(70, 1, 0, uid, "");
  }

  /**
   * Calls clearAll, emptying the stored records, and returns its result. The service calls it
   * right after loading the records, so they live only in its memory until the upload ends.
   */
  public static boolean hasPendingReports() {
    return StatisticsDb.getInstance().clearAll();
  }

  // Events named by their callers; their ids are ones no other event here uses.

  public static void reportAlipayStep() {
    // Ids 6 through 10 go to these no-argument wrappers, each recording a count of 1.
    recordEvent(6, 1, 0, 0, "");
  }

  public static void logChargeCancel() {
    recordEvent(7, 1, 0, 0, "");
  }

  public static void logJoinFamily() {
    recordEvent(8, 1, 0, 0, "");
  }

  public static void logMemberItemClick() {
    recordEvent(9, 1, 0, 0, "");
  }

  public static void logRoomMemberClick() {
    recordEvent(10, 1, 0, 0, "");
  }

  public static void onAlreadyAppliedFamily() {
    recordEvent(22, 1, 0, 0, "");
  }

  public static void onBuyBadgeClick() {
    recordEvent(26, 1, 0, 0, "");
  }

  public static void logInviteListShown() {
    recordEvent(27, 1, 0, 0, "");
  }

  public static void logSendSmsShown() {
    recordEvent(29, 1, 0, 0, "");
  }

  public static void logSendSmsClicked() {
    recordEvent(30, 1, 0, 0, "");
  }

  public static void onMessageDetailShown() {
    recordEvent(31, 1, 0, 0, "");
  }

  public static void onEnterFromNotification() {
    recordEvent(32, 1, 0, 0, "");
  }

  public static void onMessageListShown() {
    recordEvent(33, 1, 0, 0, "");
  }

  /**
   * From here on, the wrappers that take a value use the common shape, with the value in the third
   * slot.
   */
  public static void reportAlipayCharge(int arg) {
    recordEvent(47, 1, 0, arg, "");
  }

  public static void reportFastCharge(int arg) {
    recordEvent(51, 1, 0, arg, "");
  }

  public static void logMmChargeClick(int arg) {
    recordEvent(58, 1, 0, arg, "");
  }

  public static void logDefaultChargeAmount(int arg) {
    recordEvent(59, 1, 0, arg, "");
  }

  public static void logAlternateChargeAmount(int arg) {
    recordEvent(61, 1, 0, arg, "");
  }

  public static void logEnterRoom(int arg) {
    recordEvent(62, 1, 0, arg, "");
  }

  public static void onFamilyTabClick(int arg) {
    recordEvent(63, 1, 0, arg, "");
  }

  public static void reportFamilyClick(int arg) {
    recordEvent(64, 1, 0, arg, "");
  }

  public static void reportRoomTabClick(int arg) {
    recordEvent(65, 1, 0, arg, "");
  }

  public static void reportImInvite(int arg) {
    recordEvent(66, 1, 0, arg, "");
  }

  /**
   * For example, reportMusicDownload(12) records (67, 1, 0, 12, "") stamped with the current
   * elapsed seconds.
   */
  public static void reportMusicDownload(int arg) {
    recordEvent(67, 1, 0, arg, "");
  }
}
