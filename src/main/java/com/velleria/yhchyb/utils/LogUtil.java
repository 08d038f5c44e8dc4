/*
 * Wraps android.util.Log so that every message carries a shared tag prefix. Each method writes its
 * message only when IS_DEBUG_MODE is true.
 */
package com.velleria.yhchyb.utils;

import android.util.Log;

import java.text.SimpleDateFormat;

public class LogUtil {
    /**
     * Prepended to every tag, so a call with the tag DBHelper logs under protectEye_DBHelper.
     */
    private static String TAG_PRE = "protectEye_";
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * A static boolean defaults to false, and in that state every method below returns without
     * logging.
     */
    private static  boolean IS_DEBUG_MODE;

    public static void d(String tag, String msg) {
        if (IS_DEBUG_MODE) {
            Log.d(TAG_PRE + tag, msg);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (IS_DEBUG_MODE) {
            Log.d(TAG_PRE + tag, msg, tr);
        }
    }

    public static void v(String tag, String tr) {
        if (IS_DEBUG_MODE) {
            Log.v(TAG_PRE + tag, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (IS_DEBUG_MODE) {
            Log.i(TAG_PRE + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (IS_DEBUG_MODE) {
            Log.w(TAG_PRE + tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (IS_DEBUG_MODE) {
            Log.w(TAG_PRE + tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        if (IS_DEBUG_MODE) {
            Log.e(TAG_PRE + tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (IS_DEBUG_MODE) {
            Log.e(TAG_PRE + tag, msg, tr);
        }
    }

    public static void e(String tag, Throwable tr) {
        if (IS_DEBUG_MODE) {
            // Passes an empty message, so the throwable's stack trace carries all the information.
            Log.e(TAG_PRE + tag, "", tr);
        }
    }
}
