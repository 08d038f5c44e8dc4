// Stand-in for the ad SDK (not rebuilt): nothing to configure.
package com.ad.adcoresdk.manager;

import android.content.Context;

public class AssetsConfig {
    public static void init(Context context) {
    }
}
