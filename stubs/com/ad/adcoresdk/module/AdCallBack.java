// Stand-in for the ad SDK (not rebuilt): the ad callbacks the app implements; the stand-in shows no ads.
package com.ad.adcoresdk.module;

import android.view.View;

public interface AdCallBack {
    void onLoaded();

    void onError(int code, String message);

    void onShow(View view, int type);

    void onClick(View view, int type);

    void onClose();

    void onSkip();
}
