/*
 * Initializes the Audience Network ads SDK at application start, printing any failure so startup
 * continues.
 */
package com.solviria.wallpaper;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            AudienceNetworkAds.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
