// Stand-in for the ad SDK (not rebuilt): release flag (off, so the privacy dialog shows) and clipboard text.
package com.ad.adcoresdk.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ToolUtil {
    public static boolean ourRelease = false;

    public static String getClipData(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
