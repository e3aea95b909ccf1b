/*
 * Carries one ad configuration entry as Gson reads it, with each field filled from the JSON key of
 * the same name.
 */
package alquran.full.khalidlgalil22.audio.models;

import java.io.Serializable;

public class Ads implements Serializable {

    public String ad_status;
    public String ad_type;
    public String admob_app_open_unit_id;
    public String admob_publisher_id;
    public String admob_banner_unit_id;
    public String admob_interstitial_unit_id;
    public String admob_native_unit_id;
    public int interstitial_ad_interval;
    public String startapp_app_id;
    public String fan_banner_unit_id;
    public String fan_interstitial_unit_id;
    public String fan_native_unit_id;
    public String applovin_banner_unit_id;
    public String applovin_interstitial_unit_id;

    /**
     * Static, so Gson skips it by default; one value is shared by every instance instead of being
     * read from the response.
     */
    public static int Timer_Rate;
    public Ads() {
    }
}
