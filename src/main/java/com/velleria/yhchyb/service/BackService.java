/*
 * Keeps one full-screen colour layer over the screen for as long as the service is started. Each
 * start command reads the "color" extra. The first command creates the view and adds it through
 * the window manager, later commands only recolour it, and onDestroy removes it. windowManager and
 * overlayView are set together, so a non-null overlayView means the layer is attached.
 */
package com.velleria.yhchyb.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

/**
 * 护眼滤镜服务：在屏幕上盖一层不可触摸的全屏颜色蒙层，颜色由 extra "color" 给出
 */
public class BackService extends Service {

  private WindowManager windowManager;
  private View overlayView;

  public IBinder onBind(Intent intent) {
    return null;
  }

  public int onStartCommand(Intent intent, int flags, int startId) {
    // A missing extra gives 0, which is a fully transparent ARGB colour.
    int color = intent.getIntExtra("color", 0);
    if (overlayView == null) {
      // 第一次启动：添加蒙层
      windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
      // From API 26 on, apps must use TYPE_APPLICATION_OVERLAY for overlays, and older versions
      // use the system-alert type.
      int type = Build.VERSION.SDK_INT >= 26
          ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
          : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
      // The not-touchable and not-focusable flags pass touches and keys to the apps underneath,
      // and TRANSLUCENT keeps the colour's alpha.
      WindowManager.LayoutParams params = new WindowManager.LayoutParams(
          WindowManager.LayoutParams.MATCH_PARENT,
          WindowManager.LayoutParams.MATCH_PARENT,
          type,
          WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
              | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
              | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
          PixelFormat.TRANSLUCENT);
      overlayView = new View(this);
      overlayView.setBackgroundColor(color);
      windowManager.addView(overlayView, params);
    } else {
      // 之后只换颜色
      overlayView.setBackgroundColor(color);
    }
    // 进程被杀后重启时重新送回最后的 intent，颜色不丢
    return START_REDELIVER_INTENT;
  }

  public void onDestroy() {
    if (overlayView != null) {
      windowManager.removeView(overlayView);
      overlayView = null;
    }
    super.onDestroy();
  }
}
