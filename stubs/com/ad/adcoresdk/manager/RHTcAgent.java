// Stand-in for the ad SDK (not rebuilt): page statistics are not collected.
package com.ad.adcoresdk.manager;

import android.content.Context;

public class RHTcAgent {
    public static void onPageStart(Context context) {
    }
}
