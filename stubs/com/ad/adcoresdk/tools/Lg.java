// Stand-in for the ad SDK (not rebuilt): its logger.
package com.ad.adcoresdk.tools;

import android.util.Log;

public class Lg {
    public static void e(Throwable t) {
        Log.e("Lg", String.valueOf(t.getMessage()), t);
    }
}
