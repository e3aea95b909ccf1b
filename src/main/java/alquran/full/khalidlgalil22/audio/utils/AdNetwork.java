/*
 * Every public method first asks activeAdType whether ads are on for the placement, then switches
 * on the stored network name to build that network's ad. Banner and native ads go into fixed
 * containers looked up in the current activity's layout. Interstitials are loaded into fields and
 * later shown by showInterstitialAdNetwork, which loads the next one only after a successful show.
 * The counter belongs to this instance, so each screen with its own AdNetwork counts separately.
 * Call loadInterstitialAdNetwork before the show method, because show never starts the first load
 * itself.
 */
package alquran.full.khalidlgalil22.audio.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;

import alquran.full.khalidlgalil22.audio.R;
import alquran.full.khalidlgalil22.audio.database.prefs.AdsPref;

/**
 * Loads and shows the banner, interstitial and native ads of the network chosen in AdsPref.
 * Nothing happens unless the ad status is "on"; a placement of 0 turns the call off.
 */
public class AdNetwork {

    private static final String TAG = "AdNetwork";

    private final Activity activity;
    private final AdsPref adsPref;

    // The interstitial loaded for the current network; at most one of these is set.
    private InterstitialAd adMobInterstitialAd;
    private MaxInterstitialAd maxInterstitialAd;
    private StartAppAd startAppAd;
    private com.facebook.ads.InterstitialAd fanInterstitialAd;

    // Calls to showInterstitialAdNetwork since the last interval was reached.
    private int counter = 0;

    public AdNetwork(Activity activity) {
        this.activity = activity;
        this.adsPref = new AdsPref(activity);
    }

    /** The ad type to use, or null when ads are off or the placement is 0. */
    private String activeAdType(int placement) {
        // Placement 0 is checked first, so a disabled spot skips the preference read. Any status
        // other than exactly "on" also returns null.
        if (placement == 0 || !"on".equals(adsPref.getAdStatus())) {
            return null;
        }
        return adsPref.getAdType();
    }

    /** The screen's container with this id, or null when the layout has none. */
    private ViewGroup container(int id) {
        View view = activity.findViewById(id);
        // instanceof is false for null, so both a missing id and a view that is not a group return
        // null.
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    private static void putInto(ViewGroup container, View adView) {
        // Clearing first means that loading the banner again replaces the old ad view instead of
        // stacking a second one.
        container.removeAllViews();
        container.addView(adView);
    }

    public void loadBannerAdNetwork(int placement) {
        String adType = activeAdType(placement);
        ViewGroup bannerView = container(R.id.banner_ad_view);
        if (adType == null || bannerView == null) {
            return;
        }
        switch (adType) {
            case "admob":
                AdView adView = new AdView(activity);
                // The id comes from AdsPref and reads "0" when no config has ever been saved.
                adView.setAdUnitId(adsPref.getAdMobBannerId());
                adView.setAdSize(AdSize.BANNER);
                putInto(bannerView, adView);
                adView.loadAd(new AdRequest.Builder().build());
                break;
            case "facebook":
                com.facebook.ads.AdView fanAdView = new com.facebook.ads.AdView(activity,
                        adsPref.getFanBannerUnitId(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                putInto(bannerView, fanAdView);
                fanAdView.loadAd();
                break;
            case "applovin":
                MaxAdView maxAdView = new MaxAdView(adsPref.getAppLovinBannerId(), activity);
                putInto(bannerView, maxAdView);
                maxAdView.loadAd();
                break;
            case "startapp":
                // The Start.io banner requests its ad by itself once it is attached.
                putInto(bannerView, new Banner(activity));
                break;
            default:
                break;
        }
    }

    public void loadInterstitialAdNetwork(int placement) {
        String adType = activeAdType(placement);
        if (adType == null) {
            return;
        }
        switch (adType) {
            case "admob":
                InterstitialAd.load(activity, adsPref.getAdMobInterstitialId(), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                adMobInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                adMobInterstitialAd = null;
                                Log.d(TAG, "AdMob interstitial not loaded: " + loadAdError.getMessage());
                            }
                        });
                break;
            case "applovin":
                // Each load creates a new MaxInterstitialAd and drops the reference to the
                // previous one.
                maxInterstitialAd = new MaxInterstitialAd(adsPref.getAppLovinInterstitialId(), activity);
                maxInterstitialAd.loadAd();
                break;
            case "startapp":
                startAppAd = new StartAppAd(activity);
                startAppAd.loadAd();
                break;
            case "facebook":
                // The previous Facebook interstitial is destroyed before the field is replaced.
                if (fanInterstitialAd != null) {
                    fanInterstitialAd.destroy();
                }
                fanInterstitialAd = new com.facebook.ads.InterstitialAd(activity, adsPref.getFanInterstitialUnitId());
                fanInterstitialAd.loadAd();
                break;
            default:
                break;
        }
    }

    /**
     * Counts the calls and, on every interval-th one, shows the loaded interstitial (if any)
     * and loads the next. An interval of 0 or less counts as 1.
     */
    public void showInterstitialAdNetwork(int placement, int interval) {
        String adType = activeAdType(placement);
        if (adType == null) {
            return;
        }
        // Worked example with interval 3: calls one and two only raise the counter and return, and
        // call three resets it to 0 and tries to show. With interval 0 or 1, every call tries to
        // show.
        counter++;
        if (counter < Math.max(interval, 1)) {
            return;
        }
        // The counter resets even when no ad is ready, so a missed turn waits a full interval
        // again.
        counter = 0;
        boolean shown = false;
        switch (adType) {
            case "admob":
                if (adMobInterstitialAd != null) {
                    adMobInterstitialAd.show(activity);
                    // An AdMob interstitial can be shown only once, so the field is cleared and a
                    // new ad must be loaded.
                    adMobInterstitialAd = null;
                    shown = true;
                }
                break;
            case "applovin":
                if (maxInterstitialAd != null && maxInterstitialAd.isReady()) {
                    maxInterstitialAd.showAd();
                    shown = true;
                }
                break;
            case "startapp":
                if (startAppAd != null && startAppAd.isReady()) {
                    startAppAd.showAd();
                    shown = true;
                }
                break;
            case "facebook":
                if (fanInterstitialAd != null && fanInterstitialAd.isAdLoaded()) {
                    fanInterstitialAd.show();
                    shown = true;
                }
                break;
            default:
                break;
        }
        // A reload follows only a successful show. If the last load failed, nothing here tries
        // again.
        if (shown) {
            loadInterstitialAdNetwork(placement);
        }
    }

    /** AdMob only: a loaded native ad is shown in the screen's native container. */
    public void loadNativeAdNetwork(int placement) {
        final ViewGroup nativeView = container(R.id.native_ad_view);
        // Any network other than AdMob, or a layout without the native container, returns without
        // a request.
        if (!"admob".equals(activeAdType(placement)) || nativeView == null) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(activity, adsPref.getAdMobNativeId())
                .forNativeAd(nativeAd -> {
                    // An ad that arrives after the screen has started finishing is destroyed
                    // instead of being attached.
                    if (activity.isFinishing()) {
                        nativeAd.destroy();
                        return;
                    }
                    NativeAdView nativeAdView = new NativeAdView(activity);
                    TextView headline = new TextView(activity);
                    headline.setText(nativeAd.getHeadline());
                    nativeAdView.addView(headline);
                    // The headline is registered as the headline asset before setNativeAd, so the
                    // SDK can track it.
                    nativeAdView.setHeadlineView(headline);
                    nativeAdView.setNativeAd(nativeAd);
                    putInto(nativeView, nativeAdView);
                    // The container is made visible only once an ad has arrived, so the layout can
                    // keep it hidden until then.
                    nativeView.setVisibility(View.VISIBLE);
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
