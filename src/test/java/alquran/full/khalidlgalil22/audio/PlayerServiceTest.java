package alquran.full.khalidlgalil22.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class PlayerServiceTest extends AppTest {

    private final List<Intent> heard = new ArrayList<>();

    private boolean heard(String action) {
        for (Intent intent : heard) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    /** Starts the service with action_play as Player asks for it and runs it until the wanted broadcast. */
    private PlayerService play(String recording, String awaited) {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{PlayerService.ACTION_LOADED, PlayerService.ACTION_ERROR, PlayerService.ACTION_CURRENT_POS}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
        Config.status_quran = "off";
        PlayerService.startAction(app, PlayerService.ACTION_PLAY, "الفاتحة", "7", "مكية", recording);
        Intent command = shadowOf(app).getNextStartedService();
        PlayerService service = Robolectric.buildService(PlayerService.class, command).create().get();
        service.onStartCommand(command, 0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (!heard(awaited) && System.currentTimeMillis() < end) {
            Loop.idleFor(10);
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
        assertEquals("مكية", PlayerService.streamName2);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(4, notification.actions.length);
        assertEquals("Previous", notification.actions[0].title);
        assertEquals("Stop", notification.actions[3].title);
        assertEquals("الفاتحة", notification.extras.getString(Notification.EXTRA_TITLE));

        long end = System.currentTimeMillis() + 5000;
        while (!heard(PlayerService.ACTION_CURRENT_POS) && System.currentTimeMillis() < end) {
            Loop.idleFor(100);
        }
        Intent position = null;
        for (Intent intent : heard) {
            if (position == null && PlayerService.ACTION_CURRENT_POS.equals(intent.getAction())) position = intent;
        }
        assertEquals("1", position.getStringExtra("total"));
        assertFalse(heard(PlayerService.ACTION_ERROR));
    }

    @Test
    public void missingRecordingEndsInActionError() {
        play("missing.amr", PlayerService.ACTION_ERROR);
        assertTrue(heard(PlayerService.ACTION_ERROR));
        assertFalse(heard(PlayerService.ACTION_LOADED));
        assertFalse(PlayerService.isPlaying);
    }
}
