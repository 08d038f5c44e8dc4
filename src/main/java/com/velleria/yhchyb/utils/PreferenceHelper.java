/*
 * Static gateway to SharedPreferences. init stores one Context, and every later read or write
 * opens the named preferences file in private mode and reads or commits a single key. Writes use
 * commit, which blocks the calling thread until the value is written. Every method uses the stored
 * Context, so any call before init throws a NullPointerException. A separate IMEI pair uses a
 * fixed file and default, and Preference hides it with its own getImei and saveImei.
 */
package com.velleria.yhchyb.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static final String TAG = "PreferenceHelper";

    /**
     * Set by the first init call that passes a non-null Context. Later calls keep the first value,
     * while a null argument leaves the field unset so that a later call can still set it.
     */
    private static Context mContext = null;

    /**
     * 初始化Context<br>
     * 
     * @param context
     */
    public static void init(Context context) {
        if (mContext == null) {
            mContext = context;
        }
    }

    /***************************************************************************
     * Common Operation text
     **************************************************************************/

    public static String getString(String key, String prefName, String defaultValue) {
        // getSharedPreferences creates the file on first use, and a key that is missing returns
        // defaultValue.
        SharedPreferences settings = mContext.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public static void commitString(String key, String prefName, String value) {
        SharedPreferences settings = mContext.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored by the time this method returns; its
        // boolean result is not used.
        editor.commit();
    }
    
    public static boolean getBoolean(String key, String prefName, boolean defaultValue) {
        SharedPreferences settings = mContext.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public static void commitBoolean(String key, String prefName, boolean value) {
        SharedPreferences settings = mContext.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    
    public static int getInt(String key, String prefName, int defaultValue) {
        SharedPreferences settings = mContext.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    public static void commitInt(String key, String prefName, int value) {
        SharedPreferences settings = mContext.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    
    /**
     * The primitive from getLong is boxed into a Long, so the result is never null.
     */
    public static Long getLong(String key, String prefName, long defaultValue) {
        SharedPreferences settings = mContext.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        return settings.getLong(key, defaultValue);
    }

    public static void commitLong(String key, String prefName, long value) {
        SharedPreferences settings = mContext.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Removing a key that is absent leaves the file unchanged.
     */
    public static void removeObject(String key, String prefName) {
        SharedPreferences settings = mContext.getSharedPreferences(prefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }
    
    

    /***************************************************************************
     * IMEI SETTING
     **************************************************************************/
private static final String PREF_FILE = "i";
    
    /**
     * This key lives in the file named by PREF_FILE, apart from the prefName files used by the
     * generic methods.
     */
    private static final String IMEI_KEY = "imei";

    /**
     * Returned by getImei when no IMEI has been saved in that file.
     */
    private static String DEFAULT_IMEI = "1";

    public static String getImei() {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_FILE,
                Context.MODE_PRIVATE);
        return settings.getString(IMEI_KEY, DEFAULT_IMEI);
    }
    
    public static void saveImei(String imei) {
        SharedPreferences settings = mContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(IMEI_KEY, imei);
        editor.commit();
    }
}
