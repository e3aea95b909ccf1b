/*
 * Reads and writes the private ads_setting preferences: the network choice, the unit ids and the
 * interstitial interval from the remote config. ActivitySplash writes them through saveAds, and
 * AdNetwork reads them on every load or show call. A new config therefore takes effect on the next
 * call, not on ads that are already loaded.
 */
package alquran.full.khalidlgalil22.audio.database.prefs;

import alquran.full.khalidlgalil22.audio.models.Ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ad values of the remote config. Before any config is saved, the status reads "off"
 * and every unit id reads "0", so callers can call equals on them.
 */
public class AdsPref {

    private final SharedPreferences sharedPreferences;

    public AdsPref(Context context) {
        sharedPreferences = context.getSharedPreferences("ads_setting", Context.MODE_PRIVATE);
    }

    /**
     * A null string removes its key, so it reads as the default again.
     */
    public void saveAds(Ads ads) {
        // All keys go through one editor and one apply, so readers in this process see the whole
        // old set or the whole new set. The disk write happens in the background.
        sharedPreferences.edit()
                .putString("ad_status", ads.ad_status)
                .putString("ad_type", ads.ad_type)
                .putString("admob_app_open_unit_id", ads.admob_app_open_unit_id)
                .putString("admob_publisher_id", ads.admob_publisher_id)
                .putString("admob_banner_unit_id", ads.admob_banner_unit_id)
                .putString("admob_interstitial_unit_id", ads.admob_interstitial_unit_id)
                .putString("admob_native_unit_id", ads.admob_native_unit_id)
                .putInt("interstitial_ad_interval", ads.interstitial_ad_interval)
                .putString("startapp_app_id", ads.startapp_app_id)
                .putString("fan_banner_unit_id", ads.fan_banner_unit_id)
                .putString("fan_interstitial_unit_id", ads.fan_interstitial_unit_id)
                .putString("fan_native_unit_id", ads.fan_native_unit_id)
                .putString("applovin_banner_unit_id", ads.applovin_banner_unit_id)
                .putString("applovin_interstitial_unit_id", ads.applovin_interstitial_unit_id)
                .apply();
    }

    public String getAdStatus() {
        // AdNetwork enables ads only for the exact value "on", so any other stored status turns
        // them off.
        return sharedPreferences.getString("ad_status", "off");
    }

    public String getAdType() {
        // The empty default matches no case in AdNetwork's switches, so no ad loads until a type
        // is saved.
        return sharedPreferences.getString("ad_type", "");
    }

    public String getAdMobAppOpenId() {
        return sharedPreferences.getString("admob_app_open_unit_id", "0");
    }

    public String getAdMobPublisherId() {
        return sharedPreferences.getString("admob_publisher_id", "0");
    }

    public String getAdMobBannerId() {
        return sharedPreferences.getString("admob_banner_unit_id", "0");
    }

    public String getAdMobInterstitialId() {
        return sharedPreferences.getString("admob_interstitial_unit_id", "0");
    }

    public String getAdMobNativeId() {
        return sharedPreferences.getString("admob_native_unit_id", "0");
    }

    public int getInterstitialAdInterval() {
        // putInt cannot store null, so every saveAds overwrites this value.
        // AdNetwork.showInterstitialAdNetwork treats an interval of 0 or less as 1.
        return sharedPreferences.getInt("interstitial_ad_interval", 0);
    }

    public String getStartappAppID() {
        return sharedPreferences.getString("startapp_app_id", "0");
    }

    public String getFanBannerUnitId() {
        return sharedPreferences.getString("fan_banner_unit_id", "0");
    }

    public String getFanInterstitialUnitId() {
        return sharedPreferences.getString("fan_interstitial_unit_id", "0");
    }

    public String getFanNativeUnitId() {
        return sharedPreferences.getString("fan_native_unit_id", "0");
    }

    public String getAppLovinBannerId() {
        return sharedPreferences.getString("applovin_banner_unit_id", "0");
    }

    public String getAppLovinInterstitialId() {
        return sharedPreferences.getString("applovin_interstitial_unit_id", "0");
    }
}
