// Stand-in for the Start.io SDK (not served here): records the settings it is given and nothing else.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {

    private static String appId;
    private static boolean testAdsEnabled;

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        StartAppSDK.appId = appId;
    }

    public static void setTestAdsEnabled(boolean enabled) {
        testAdsEnabled = enabled;
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean enabled) {
        // Consent is only relevant to a served ad; nothing is kept.
    }
}
