// Stand-in for the legacy Google consent library (not served here): keeps the status in memory, outside the EEA.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static ConsentInformation instance;

    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public synchronized void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    public synchronized ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (listener != null) {
            listener.onConsentInfoUpdated(getConsentStatus());
        }
    }

    /**
     * Always false in this stub, unlike the consent library, which answers from the last consent
     * info update.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
