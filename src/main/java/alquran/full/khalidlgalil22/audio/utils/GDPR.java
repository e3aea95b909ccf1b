/*
 * Asks the legacy consent library for the current consent status and, when the user must be asked,
 * builds, loads and shows its consent form. updateConsentStatus is the entry point. It returns at
 * once when Config.USE_LEGACY_GDPR_EU_CONSENT is off; otherwise the library's asynchronous update
 * callback decides whether showConsentForm runs. That method builds the form, calls load() last,
 * and the form's own loaded callback shows it, so the order is always build, load, show, then
 * close.
 */
package alquran.full.khalidlgalil22.audio.utils;

import android.app.Activity;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

import alquran.full.khalidlgalil22.audio.Config;
import alquran.full.khalidlgalil22.audio.database.prefs.AdsPref;

/**
 * EU consent through the legacy consent library: the form is shown only in the EEA (or an
 * unknown location) while the user has not chosen yet, and the choice is stored on close.
 */
public class GDPR {

    private static final String TAG = "GDPR";

    public static void updateConsentStatus(final Activity activity) {
        if (!Config.USE_LEGACY_GDPR_EU_CONSENT) {
            return;
        }
        final ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        // The request names a single publisher id, the one stored in AdsPref.
        String[] publisherIds = {new AdsPref(activity).getAdMobPublisherId()};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Both conditions must hold: a status of PERSONALIZED inside the EEA, or UNKNOWN
                // outside it, shows no form.
                if (consentInformation.isRequestLocationInEeaOrUnknown() && consentStatus == ConsentStatus.UNKNOWN) {
                    showConsentForm(activity, consentInformation);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                // A failed update only logs, so no form is shown and the stored status is left
                // untouched.
                Log.d(TAG, "Consent info not updated: " + reason);
            }
        });
    }

    private static void showConsentForm(final Activity activity, final ConsentInformation consentInformation) {
        URL privacyUrl;
        try {
            // A malformed Config.privacy_policy_url returns here before any form is built, so in
            // that case the user is not asked.
            privacyUrl = new URL(Config.privacy_policy_url);
        } catch (MalformedURLException e) {
            Log.e(TAG, "Invalid privacy policy url: " + Config.privacy_policy_url, e);
            return;
        }
        // The listener needs the form it belongs to, which exists only after build().
        final ConsentForm[] form = new ConsentForm[1];
        // The form offers both the personalized and the non-personalized choice, and the listener
        // below drives everything that happens after load().
        form[0] = new ConsentForm.Builder(activity, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Loading finishes asynchronously; if the activity is finishing by then,
                        // the form is not shown over a closing window.
                        if (!activity.isFinishing()) {
                            form[0].show();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // The status picked in the form is written back to the same
                        // ConsentInformation that reported UNKNOWN.
                        consentInformation.setConsentStatus(consentStatus);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d(TAG, "Consent form error: " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // This only starts loading; the form becomes visible later, in onConsentFormLoaded.
        form[0].load();
    }
}
