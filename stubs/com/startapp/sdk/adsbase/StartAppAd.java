// Stand-in for the Start.io SDK (not served here): an interstitial that is never ready.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        // There is no splash ad to disable.
    }

    public void loadAd() {
        // No ad service here: the ad never becomes ready.
    }

    public boolean isReady() {
        return false;
    }

    public boolean showAd() {
        return false;
    }
}
