/*
 * Tracks how long the phone is used with the screen on, driven entirely by broadcasts the service
 * listens for while it is alive. Screen-on writes two stamps to the "actm" preferences: "usetime"
 * starts the current 30-minute eye-rest window and "lasttime" marks the last moment already added
 * to the totals. Every minute, the time-tick handler does two things. It opens ProEyeAlertActivity
 * once the window reaches 30 minutes outside the keyguard. It also adds the time since "lasttime"
 * into a dawn, day or night bucket and a running total, zeroing them at midnight. Shutdown clears
 * both stamps so the next boot starts fresh.
 */
package com.velleria.yhchyb.service;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.velleria.yhchyb.ui.ProEyeAlertActivity;
import com.velleria.yhchyb.utils.AppHelper;
import com.velleria.yhchyb.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 后台服务：监听亮屏、时间变化和关机广播，统计手机使用时长，连续使用 30 分钟后弹出护眼提醒
 */
public class MobileUseService extends Service {

  private static String TAG = "MobileUseService";
  /**
   * Reassigned on every broadcast and used only to read the current hour and minute and to format
   * the date.
   */
  private Calendar cal = null;
  private static final int NOTIFY_ID = 1234;
  private final String ADD_APP = "android.intent.action.PACKAGE_ADDED";
  private final String REMOVE_APP = "android.intent.action.PACKAGE_REMOVED";
  /**
   * Produces the per-day key passed to AppHelper.saveEveryDayHour, so saved totals are grouped by
   * calendar date.
   */
  private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
  private boolean alertFlag = false;

  /**
   * Returns null, so the service can only be started, not bound.
   */
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * The receiver is registered here at runtime and stays active only until onDestroy unregisters
   * it.
   */
  public void onCreate() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    filter.addAction(Intent.ACTION_TIME_TICK);
    filter.addAction(Intent.ACTION_SHUTDOWN);
    registerReceiver(receiver, filter);
    super.onCreate();
  }

  public void onDestroy() {
    unregisterReceiver(receiver);
    super.onDestroy();
  }

  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      // Every branch writes through this one editor and commits inside its own branch.
      SharedPreferences sharedPreferences = MobileUseService.this
          .getSharedPreferences("actm", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      String curDate = "";

      cal = Calendar.getInstance();
      curDate = format.format(cal.getTime());

      if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        // 屏幕打开的时间
        editor.putLong("lasttime", new Date().getTime());
        // Stamping both values together means the eye-rest window and the bucketed totals both
        // count from this screen-on, dropping the span before it.
        editor.putLong("usetime", new Date().getTime());
        // 打开屏幕次数
        int count = sharedPreferences.getInt("MoblieOpenCount", 0);
        count++;
        editor.putInt("MoblieOpenCount", count);
        LogUtil.i(TAG, "#MoblieOpenCount=" + count);
        editor.commit();

      } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        // 关屏时不做处理
      } else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {

        // 获取当前时间
        cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE); // 获取当前分钟
        LogUtil.i(TAG, "统计数据" + " #hour=" + hour);

        long lastTime = sharedPreferences.getLong("lasttime",
            new Date().getTime());
        // 此处时间单位为毫秒
        long useTime = new Date().getTime()- sharedPreferences.getLong("usetime", new Date().getTime());
        int changeTime = (int) (useTime / 1000 / 60);
        LogUtil.i(TAG, "#useTime=" + useTime + " #changeTime ="
            + changeTime + " #containsUseTime="
            + sharedPreferences.contains("usetime"));
        // 仅在亮屏状态下计算时间
        KeyguardManager keyguardManager = (KeyguardManager) context
            .getSystemService(Context.KEYGUARD_SERVICE);

        // 判断亮屏时长 ，如果是第一次使用保存开始时间
        if (!sharedPreferences.contains("usetime")) {
          editor.putLong("usetime", new Date().getTime());
          editor.commit();
        } else if (changeTime >= 30) {
          // While the keyguard is up, no alert is shown and usetime stays put, so the alert fires
          // on the first tick after unlock.
          if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            Intent alertIntent = new Intent(context,
                ProEyeAlertActivity.class);
            alertIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                 | Intent.FLAG_ACTIVITY_NEW_TASK);
            
            alertIntent.putExtra("showType", "proEye");
            startActivity(alertIntent);

            // Resetting after the alert starts the next 30-minute window from now.
            editor.putLong("usetime", new Date().getTime());
            editor.commit();
          }
        }

        // 判断是否凌晨 如果是 也更新数据为0 只在00:00 更新
        if (hour == 0 && minute == 0) {
          editor.putLong("totalHour", 0);
          editor.putLong("dawnSumTime", 0);
          editor.putLong("daySumTime", 0);
          editor.putLong("nightSumTime", 0);
          editor.commit();
          LogUtil.i(TAG, "凌晨更新数据");
        }

        // 仅在亮屏状态下计算时间
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
          long currentTime = new Date().getTime();

          // 当前时间是否在凌晨 7点之前
          if (hour < 7) {
            long dawnSumTime = sharedPreferences.getLong(
                "dawnSumTime", 0)
                + (currentTime - lastTime);
            editor.putLong("dawnSumTime", dawnSumTime);
            // 保存凌晨时间
            AppHelper.saveEveryDayHour(curDate, "dawnHour", dawnSumTime,
                context);
          } else if (hour >= 7 && hour < 19) {

            // 当前时间是否在白天 7点-19点
            long daySumTime = sharedPreferences.getLong("daySumTime", 0)
                + (currentTime - lastTime);
            editor.putLong("daySumTime", daySumTime);
            // 保存白天时间
            AppHelper.saveEveryDayHour(curDate, "dayHour", daySumTime,
                context);
          } else if (hour >= 19) {

            // 晚上 19点后
            long nightSumTime = sharedPreferences.getLong(
                "nightSumTime", 0)
                + (currentTime - lastTime);
            editor.putLong("nightSumTime", nightSumTime);
            // 保存夜晚时间
            AppHelper.saveEveryDayHour(curDate, "nightHour", nightSumTime,
                context);
          }

          long totalHour = sharedPreferences.getLong("totalHour", 0)
              + (currentTime - lastTime);
          editor.putLong("totalHour", totalHour);
          // 保存总时间
          AppHelper.saveEveryDayHour(curDate, "totalHour", totalHour,
              context);

          // 记录本次统计的结束时间
          editor.putLong("lasttime", currentTime);
          editor.commit();
        }
      } else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
        // With both stamps gone, the next tick after boot starts a new window, and the "lasttime"
        // default of now adds about 0 ms.
        editor.remove("usetime");
        editor.remove("lasttime");
        editor.commit();
      }
    }
  };
}
