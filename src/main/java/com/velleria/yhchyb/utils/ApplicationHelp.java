/*
 * Application subclass whose only state is the canShowVideoAd flag, true until setCanShowVideoAd
 * changes it; onCreate adds nothing to the superclass.
 */
package com.velleria.yhchyb.utils;

import android.app.Application;

public class ApplicationHelp extends Application{

    private Boolean canShowVideoAd = true;

    public Boolean getCanShowVideoAd() {
        return canShowVideoAd;
    }

    public void setCanShowVideoAd(Boolean canShowVideoAd) {
        this.canShowVideoAd = canShowVideoAd;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
