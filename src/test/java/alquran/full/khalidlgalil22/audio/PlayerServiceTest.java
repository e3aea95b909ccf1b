/*
 * Runs PlayerService under Robolectric and checks what it broadcasts, which notification it posts
 * and which resources it holds or frees. play() records every LOADED, ERROR, CURRENT_POS and NEXT
 * local broadcast into `heard`. It then starts the service with a play command and keeps running
 * the main looper and ExoPlayer's playback looper until a stop condition holds or ten seconds
 * pass. Each test then asserts on `heard`, on PlayerService's static fields and on the last
 * foreground notification.
 */
package alquran.full.khalidlgalil22.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class PlayerServiceTest extends AppTest {

    /**
     * JUnit builds a new test instance for each test method, so each test starts with an empty
     * list; broadcasts are kept in arrival order.
     */
    private final List<Intent> heard = new ArrayList<>();

    /**
     * Compares by action string; an intent with a null action is never counted, because
     * action.equals(null) is false.
     */
    private int count(String action) {
        int count = 0;
        for (Intent intent : heard) {
            if (action.equals(intent.getAction())) count++;
        }
        return count;
    }

    private boolean heard(String action) {
        return count(action) > 0;
    }

    /** Starts the service with action_play as Player asks for it and runs it until the wanted broadcast. */
    private PlayerService play(String recording, String awaited) {
        // Wraps the awaited action as the stop condition, so the loop ends on the first broadcast
        // with that action.
        return play(recording, () -> heard(awaited));
    }

    private PlayerService play(String recording, BooleanSupplier done) {
        // Only these four actions reach `heard`, so heard() for any other action always stays
        // false.
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{PlayerService.ACTION_LOADED, PlayerService.ACTION_ERROR, PlayerService.ACTION_CURRENT_POS, PlayerService.ACTION_NEXT}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        // "off" is the value MenuList sets for bundled asset recordings, as SurahListTest checks.
        Config.status_quran = "off";
        PlayerService.startAction(app, PlayerService.ACTION_PLAY, "الفاتحة", "7", "مكية", recording);
        // Under Robolectric, startService only records the intent. The test takes that intent,
        // builds the service itself and delivers the command by hand.
        Intent command = shadowOf(app).getNextStartedService();
        PlayerService service = Robolectric.buildService(PlayerService.class, command).create().get();
        service.onStartCommand(command, 0, 1);
        // A timeout does not fail here; the caller's assertions report it instead.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Loop.idleFor(10);
            // Read on every pass because the player may only exist after the command has been
            // handled. Idling its playback looper lets the player's queued work run between
            // checks.
            ExoPlayer player = ReflectionHelpers.getField(service, "exoPlayer");
            if (player != null) {
                shadowOf(player.getPlaybackLooper()).idle();
            }
            Loop.idleFor(0);
        }
        return service;
    }

    @Test
    public void bundledRecordingLoadsAndReportsItsPosition() {
        PlayerService service = play("001.amr", PlayerService.ACTION_LOADED);
        assertTrue(heard(PlayerService.ACTION_LOADED));
        assertEquals("001.amr", PlayerService.streamURL);
        assertEquals("مكية", PlayerService.streamType);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(4, notification.actions.length);
        assertEquals("Previous", notification.actions[0].title);
        assertEquals("Stop", notification.actions[3].title);
        assertEquals("الفاتحة", notification.extras.getString(Notification.EXTRA_TITLE));

        // The position report can come after LOADED, so this waits up to five more seconds for it.
        long end = System.currentTimeMillis() + 5000;
        while (!heard(PlayerService.ACTION_CURRENT_POS) && System.currentTimeMillis() < end) {
            Loop.idleFor(100);
        }
        Intent position = null;
        // Keeps the first CURRENT_POS in arrival order. If none arrived, position stays null and
        // the next line fails with a NullPointerException.
        for (Intent intent : heard) {
            if (position == null && PlayerService.ACTION_CURRENT_POS.equals(intent.getAction())) position = intent;
        }
        assertEquals("1", position.getStringExtra("total"));
        assertFalse(heard(PlayerService.ACTION_ERROR));
    }

    @Test
    public void missingRecordingEndsInActionError() {
        // "missing.amr" is not a bundled asset, so loading must end in ERROR without ever
        // reporting LOADED.
        play("missing.amr", PlayerService.ACTION_ERROR);
        assertTrue(heard(PlayerService.ACTION_ERROR));
        assertFalse(heard(PlayerService.ACTION_LOADED));
        assertFalse(PlayerService.isPlaying);
    }

    @Test
    public void anErrorAfterLoadingReleasesThePlayerBeforeItsPositionReportIsDue() throws Exception {
        PlayerService service = play("001.amr", PlayerService.ACTION_LOADED);
        // Takes the player that loaded the bundled file; the final assertion checks that this
        // player's playback thread has ended.
        ExoPlayer player = ReflectionHelpers.getField(service, "exoPlayer");
        File junk = File.createTempFile("junk", ".amr");
        junk.deleteOnExit();
        // Eight arbitrary bytes give a file with the .amr extension that cannot be decoded.
        // Switching status_quran to "on" makes the command go to the file URI instead of an asset.
        Files.write(junk.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        Config.status_quran = "on";
        PlayerService.startAction(app, PlayerService.ACTION_PLAY, "النور", "64", "مدنية", Uri.fromFile(junk).toString());
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        // Up to 200 passes (waited 0, 2, … 398), each sleeping 5 ms of real time so the playback
        // thread can run. The loop stops early once ERROR is heard.
        for (int waited = 0; !heard(PlayerService.ACTION_ERROR) && waited < 400; waited += 2) {
            shadowOf(player.getPlaybackLooper()).idle();
            Loop.idleFor(2);
            Thread.sleep(5);
        }
        // Advances one second past the error, so that a position report still pending would run
        // against a released player.
        Loop.idleFor(1000);
        assertTrue(heard(PlayerService.ACTION_ERROR));
        assertFalse(player.getPlaybackLooper().getThread().isAlive());
    }

    /** Threads now running the service's own logging loop. */
    private static int logThreads() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(PlayerService.class.getName() + "$")) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }

    @Test
    public void aServiceKeepsOneSessionLockAndLogThreadAndFreesThemWhenStoppedAndDestroyed() {
        // Baseline taken first, so threads left by earlier tests are not blamed on this service.
        int before = logThreads();
        PlayerService service = play("001.amr", PlayerService.ACTION_LOADED);
        WifiManager.WifiLock lock = ReflectionHelpers.getField(service, "wifiLock");
        // The media session is read from the notification extras. After a pause and a new play,
        // the same object must still be there, so neither command created a second session.
        Object session = shadowOf(service).getLastForegroundNotification().extras.get(Notification.EXTRA_MEDIA_SESSION);
        for (String action : new String[]{PlayerService.ACTION_PAUSE, PlayerService.ACTION_PLAY}) {
            PlayerService.startAction(app, action, null, null, null, null);
            service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        }
        assertEquals(session, shadowOf(service).getLastForegroundNotification().extras.get(Notification.EXTRA_MEDIA_SESSION));
        assertEquals(1, logThreads() - before);

        // STOP alone must release the Wi-Fi lock. The logging thread only has to end after
        // onDestroy, which Loop.until waits for.
        PlayerService.startAction(app, PlayerService.ACTION_STOP, null, null, null, null);
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 4);
        assertFalse(lock.isHeld());
        service.onDestroy();
        Loop.until(() -> logThreads() == before);
        assertEquals(before, logThreads());
    }

    @Test
    public void withRepeatOnAnEndedRecordingStartsOver() {
        // The stop condition accepts either a second LOADED (the recording restarted) or NEXT
        // (playback moved on). The assertions then require exactly the restart.
        PlayerService.isRepeatOn = true;
        play("001.amr", () -> count(PlayerService.ACTION_LOADED) >= 2 || heard(PlayerService.ACTION_NEXT));
        assertEquals(2, count(PlayerService.ACTION_LOADED));
        assertFalse(heard(PlayerService.ACTION_NEXT));
    }

    @Test
    public void notificationTapReopensTheSurahNowPlaying() {
        PlayerService service = play("024.amr", PlayerService.ACTION_LOADED);
        // A second play command replaces the first surah, so the notification's tap intent must
        // carry the newer surah, not 024.amr.
        PlayerService.startAction(app, PlayerService.ACTION_PLAY, "النور", "64", "مدنية", "025.amr");
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);

        PendingIntent tap = shadowOf(service).getLastForegroundNotification().contentIntent;
        Intent reopen = shadowOf(tap).getSavedIntent();
        assertEquals(MenuList.class.getName(), reopen.getComponent().getClassName());
        assertEquals("025.amr", reopen.getStringExtra("surah_url"));
        assertEquals("النور", reopen.getStringExtra("surah_name"));
    }
}
