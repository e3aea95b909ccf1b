/*
 * Runs the app's real start-up path. The activity the manifest names as launcher is found by
 * intent, built, and left to fetch Config.JSON_URL until it starts its next screen. One test keeps
 * the shipped address and expects Home with nothing stored. The other points JSON_URL at a local
 * MockWebServer and checks that the served ads and settings reach preferences and then Home's
 * statics. This class does not extend AppTest, so the player statics are not reset here, and
 * JSON_URL is restored after each test because it is shared static state.
 */
package alquran.full.khalidlgalil22.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alquran.full.khalidlgalil22.audio.activities.Home;
import alquran.full.khalidlgalil22.audio.database.prefs.AdsPref;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: the manifest's launcher fetches the remote config and hands over to Home.
 * Run alone (mvn -q test -Dtest=LauncherTest) it prints the screen the app reached.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Captured at class load, before any test changes it.
     */
    private static final String SHIPPED_URL = Config.JSON_URL;

    @After
    public void restore() {
        Config.JSON_URL = SHIPPED_URL;
    }

    /** Starts the launcher that the manifest names and returns the screen it opens after the splash. */
    private Intent startLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Takes the first activity answering MAIN with the LAUNCHER category for this package, so
        // the test follows whichever class the manifest names.
        ResolveInfo launcher = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(type).setup();
        // Waits up to five seconds of wall time for the splash to start something and returns null
        // if it never does, which then fails the caller at getComponent.
        return Loop.until(() -> shadowOf(splash.get()).peekNextStartedActivity() != null)
                ? shadowOf(splash.get()).getNextStartedActivity() : null;
    }

    @Test
    public void shippedConfigAddressOpensHomeAndStoresNothing() throws Exception {
        Intent next = startLauncher();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());

        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        System.out.println("Reached: " + home.getClass().getName() + " (" + home.getTitle() + ")");
        assertFalse(home.isFinishing());
        // With the shipped address nothing is saved, so the ad status reads off.
        assertEquals("off", new AdsPref(home).getAdStatus());
        // quran_link is also absent from the setting preferences.
        assertFalse(home.getSharedPreferences("setting", Context.MODE_PRIVATE).contains("quran_link"));
    }

    @Test
    public void servedConfigIsStoredBeforeHomeOpens() throws Exception {
        MockWebServer server = new MockWebServer();
        // The served JSON holds an ads array and a settings array with one object each; ad_time is
        // a JSON string and ad_time_rate a number, and both are checked as stored.
        server.enqueue(new MockResponse().setBody("{\"ads\":[{\"ad_status\":\"on\",\"ad_type\":\"admob\","
                + "\"admob_banner_unit_id\":\"banner-1\",\"interstitial_ad_interval\":3}],"
                + "\"settings\":[{\"ad_time\":\"15\",\"quran_link\":\"http://q.example/\",\"ad_time_rate\":40}]}"));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Must be set before startLauncher, because the splash fetches the address while it runs.
        Config.JSON_URL = "http://127.0.0.1:" + server.getPort() + "/config.json";
        try {
            Intent next = startLauncher();
            assertEquals(Home.class.getName(), next.getComponent().getClassName());
            // The launcher requested exactly the configured path.
            assertEquals("/config.json", server.takeRequest().getPath());

            AdsPref adsPref = new AdsPref(RuntimeEnvironment.getApplication());
            assertEquals("on", adsPref.getAdStatus());
            assertEquals("admob", adsPref.getAdType());
            assertEquals("banner-1", adsPref.getAdMobBannerId());
            assertEquals(3, adsPref.getInterstitialAdInterval());
            SharedPreferences setting = RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
            // ad_time is stored as the string 15 and ad_time_rate as the int 40.
            assertEquals("15", setting.getString("ad_time", null));
            assertEquals("http://q.example/", setting.getString("quran_link", null));
            assertEquals(40, setting.getInt("ad_time_rate", 0));

            // Home reads them into its statics: the string 15 becomes intTimer 15, the rate stays
            // 40, and QuranLink begins with the served link.
            Robolectric.buildActivity(Home.class, next).setup();
            assertEquals(15, Home.intTimer);
            assertEquals(40, Home.TimerRate);
            assertTrue(Home.QuranLink.startsWith("http://q.example"));
        } finally {
            server.shutdown();
        }
    }
}
