// Stand-in for the ad SDK (not rebuilt): remembers whether the privacy policy was agreed to.
package com.ad.adcoresdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesTools {
    private static final String PREFS = "adcoresdk_stub";
    private static final String KEY_PRIVACY = "show_privacy_dialog";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean getIsShowPrivacyDialog(Context context) {
        return prefs(context).getBoolean(KEY_PRIVACY, true);
    }

    public static void setIsShowPrivacyDialog(Context context, boolean show) {
        prefs(context).edit().putBoolean(KEY_PRIVACY, show).apply();
    }
}
