// Stand-in for the AppLovin MAX SDK (not served here): an interstitial that is never ready.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd {

    private final String adUnitId;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        // No ad service here: the ad never becomes ready.
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
        // Never ready, so nothing is shown.
    }
}
