// Stand-in for the ad SDK (not rebuilt): answers "no ad" (101) and never shows one.
package com.ad.adcoresdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.ad.adcoresdk.module.AdCallBack;

public class AdManager {
    /** Message sent to the init handler: no ad, go on. */
    public static final int NO_AD = 101;

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Handler handler) {
        handler.sendEmptyMessage(NO_AD);
    }

    public boolean hasAd() {
        return false;
    }

    public boolean isOwner() {
        return false;
    }

    public void showAd(int type, Activity activity, AdCallBack callBack, ViewGroup container, int width, int height) {
        if (callBack != null) {
            callBack.onError(NO_AD, "no ad");
        }
    }

    public void showFullAd(Activity activity) {
    }

    public void setClipData(String text) {
    }
}
