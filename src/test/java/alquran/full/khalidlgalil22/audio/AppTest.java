/*
 * Base class for the screen tests. It runs them under Robolectric and, before each one, resets the
 * static state kept by app classes, so playback, broadcast or rating state from one test cannot
 * reach the next. It also offers a helper that changes what the shadow package manager resolves,
 * for testing link fallbacks.
 */
package alquran.full.khalidlgalil22.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric keeps the app's static state between tests: each test starts from the state a
 * fresh process has.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Set again before each test; subclasses use it for resources, preferences and shadows.
     */
    protected Application app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // Drops the cached LocalBroadcastManager, so receivers registered by screens in an earlier
        // test no longer get broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // PlayerService's statics go back to empty strings, false and null, with the surah index
        // at 1, because every screen under test reads and writes them.
        PlayerService.streamName = "";
        PlayerService.streamVerseCount = "";
        PlayerService.streamType = "";
        PlayerService.streamURL = "";
        PlayerService.currentSurahIndex = 1;
        PlayerService.isPlaying = false;
        PlayerService.isPaused = false;
        PlayerService.isRepeatOn = false;
        PlayerService.isShuffleOn = false;
        PlayerService.surahList = null;
        Config.status_quran = "";
        // Tests that need the rate prompt raise this from 0 themselves.
        alquran.full.khalidlgalil22.audio.activities.Home.TimerRate = 0;
    }

    /** Leaves a web browser as the only app that opens links, so a market: link finds no store. */
    protected void onlyAWebBrowserInstalled() {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("web.app", "web.app.Browser"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("web.app", "web.app.Browser"), web);
        // With checkActivities on, starting an intent that no registered activity resolves throws
        // instead of being recorded, and that is what sends screens down their fallback paths.
        shadowOf(app).checkActivities(true);
    }
}
