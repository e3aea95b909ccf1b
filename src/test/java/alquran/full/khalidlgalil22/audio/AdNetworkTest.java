/*
 * Checks what the AdkarDetail screen puts into its banner and native containers, depending only on
 * the ad config saved in AdsPref. Each test builds a fresh screen, so any config has to be saved
 * before that screen is built.
 */
package alquran.full.khalidlgalil22.audio;

import static org.junit.Assert.assertEquals;

import alquran.full.khalidlgalil22.audio.database.prefs.AdsPref;
import alquran.full.khalidlgalil22.audio.models.Ads;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdNetworkTest extends AppTest {

    @Test
    public void noStoredConfigAddsNoAd() {
        // With nothing saved, both containers must stay empty.
        AdkarDetail screen = Robolectric.buildActivity(AdkarDetail.class).setup().get();
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.banner_ad_view)).getChildCount());
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.native_ad_view)).getChildCount());
    }

    @Test
    public void admobConfigPutsItsBannerInTheContainer() {
        Ads ads = new Ads();
        ads.ad_status = "on";
        ads.ad_type = "admob";
        ads.admob_banner_unit_id = "banner-unit";
        // Saved before buildActivity so the config is already in place when the screen sets up its
        // ads.
        new AdsPref(app).saveAds(ads);
        AdkarDetail screen = Robolectric.buildActivity(AdkarDetail.class).setup().get();
        ViewGroup banner = screen.findViewById(R.id.banner_ad_view);
        assertEquals(1, banner.getChildCount());
        // The single child must be an AdView carrying the saved banner unit id.
        assertEquals("banner-unit", ((AdView) banner.getChildAt(0)).getAdUnitId());
    }
}
