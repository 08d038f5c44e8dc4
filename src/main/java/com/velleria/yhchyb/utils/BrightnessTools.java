/*
 * Reads and changes screen brightness at two levels: the current window's brightness override
 * through its LayoutParams, and the system-wide brightness value and auto mode through
 * Settings.System. The two mode methods write system settings only from API 23 and only when
 * canWrite allows it; saveBrightness writes the value directly.
 */
package com.velleria.yhchyb.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessTools {

    /**
     * 是否为自动亮度调节模式
     *
     * @param contentResolver
     * @return true 自动亮度调节模式 false 非自动亮度调节模式或读取失败
     */
    public static boolean isAutoBrightness(ContentResolver contentResolver) {
        boolean automicBrightness = false;
        try {
            automicBrightness = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return automicBrightness;
    }

    /**
     * 获取当前亮度 最大是255 最小 0
     *
     * @param activity
     * @return 亮度
     */
    public static int getScreenBrightness(Activity activity) {
        // Returns the system-wide setting, not the window override applied by setBrightness; 0
        // when it cannot be read.
        int nowBrightnessValue = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            nowBrightnessValue = Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * 更改屏幕亮度
     *
     * @param context
     * @param brightness
     */
    public static void setBrightness(Context context,int brightness){
        // The context is cast to Activity, so only an Activity may be passed. -1 hands the window
        // back to the system level. Other values are scaled from 0–255 to a fraction, with 0 or
        // below raised to 1 so the fraction never becomes 0; for example, 128 gives 128/255 ≈
        // 0.502.
        Window window = ((Activity)context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if(brightness == -1)
            lp.screenBrightness = -1f;
        else{
            if(brightness <= 0)
                brightness = 1;

            float f=(float)brightness/255;

            lp.screenBrightness = f;
        }
        window.setAttributes(lp);
    }

    /**
     * 关闭 系统自动调节亮度
     *
     * @param activity
     */
    public static void stopAutoBrightness(Activity activity) {

        // Does nothing below API 23 or when the app may not write system settings.
        if(Build.VERSION.SDK_INT >= 23){
            if(Settings.System.canWrite(activity)){
                Settings.System.putInt(activity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        }
    }

    /**
     * 开启系统自动调节亮度
     *
     * @param activity
     */
    public static void startAutoBrightness(Activity activity) {
        // Clears the window override first, so the system's automatic level shows in this window.
        // The mode switch itself needs API 23 and write permission.
        setBrightness(activity,-1);
        if(Build.VERSION.SDK_INT>=23){
            if(Settings.System.canWrite(activity)){
                Settings.System.putInt(activity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        }
    }

    /**
     * 保存亮度设置状态
     *
     * @param resolver
     * @param brightness
     */
    public static void saveBrightness(Activity activity,ContentResolver resolver, int brightness) {
        // Writes the system-wide brightness, then notifies observers registered on that setting's
        // URI so they see the change.
        Uri uri = Settings.System
                .getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS,
                brightness);
        resolver.notifyChange(uri, null);
    }


}
