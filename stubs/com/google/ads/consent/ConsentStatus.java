// Stand-in for the legacy Google consent library (not served here): the user's ad personalisation choice.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
