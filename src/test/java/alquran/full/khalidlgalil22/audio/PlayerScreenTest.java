/*
 * Checks the two player screens, Player and Player2, against the PlayerService they drive.
 * Commands go out as started-service intents and state comes back as local broadcasts, while
 * repeat and shuffle change static flags on PlayerService, which is why AppTest's reset matters
 * here. surah builds the opening intent that both this class and DownloadTest use.
 */
package alquran.full.khalidlgalil22.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alquran.full.khalidlgalil22.audio.activities.Home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlayerScreenTest extends AppTest {

    static Intent surah(Class<? extends Activity> screen, String url) {
        // surah_name2 is the text the header shows and surah_url picks the recording; DownloadTest
        // also builds its expected file name from surah_name.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("surah_name", "الفاتحة")
                .putExtra("surah_name1", "7").putExtra("surah_name2", "مكية").putExtra("surah_url", url);
    }

    private static int iconOf(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void playerStartsTheServiceAndFollowsItsBroadcasts() {
        Player player = Robolectric.buildActivity(Player.class, surah(Player.class, "001.amr")).setup().get();
        // The type extra appears in the header after a fixed prefix.
        assertEquals("سورة : مكية", text(player, R.id.type));
        // The first start is a stop; the play request comes only after looper time is advanced 500
        // ms.
        assertEquals(PlayerService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
        Loop.idleFor(500);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.ACTION_PLAY, play.getAction());
        assertEquals("001.amr", play.getStringExtra("parameter_stream_url"));
        // The spinner stays up until the service reports ACTION_LOADED.
        assertEquals(View.VISIBLE, player.findViewById(R.id.progressbar).getVisibility());

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // Position broadcasts carry seconds as strings, here a total of 125 and a position of 5.
        broadcasts.sendBroadcast(new Intent(PlayerService.ACTION_LOADED));
        broadcasts.sendBroadcast(new Intent(PlayerService.ACTION_CURRENT_POS)
                .putExtra("total", "125").putExtra(PlayerService.ACTION_PAYLOAD, "5"));
        // Runs posted work, so the receivers have handled both broadcasts.
        Loop.idleFor(0);
        assertEquals(View.GONE, player.findViewById(R.id.progressbar).getVisibility());
        assertEquals(R.drawable.pause, iconOf(player, R.id.playe_btn));
        SeekBar seekBar = player.findViewById(R.id.player_seekbar);
        assertEquals(125, seekBar.getMax());
        assertEquals(5, seekBar.getProgress());
        // 125 seconds formats as 02:05, that is 2 minutes and 5 seconds, and 5 seconds as 00:05.
        assertEquals("02:05", text(player, R.id.surah_duration));
        assertEquals("00:05", text(player, R.id.player_time));

        broadcasts.sendBroadcast(new Intent(PlayerService.ACTION_ERROR));
        Loop.idleFor(0);
        // An error switches the button back to the play icon.
        assertEquals(R.drawable.play, iconOf(player, R.id.playe_btn));
    }

    @Test
    public void repeatAndShuffleToggleTheServiceFlagsAndIcons() {
        // The url points at loopback port 9, and nothing here waits for it to load.
        Player2 player = Robolectric.buildActivity(Player2.class, surah(Player2.class, "http://127.0.0.1:9/001.mp3")).setup().get();
        player.findViewById(R.id.repeat_btn).performClick();
        // Each click flips PlayerService.isRepeatOn along with the icon, so a second click returns
        // to repeat_off.
        assertTrue(PlayerService.isRepeatOn);
        assertEquals(R.drawable.repeat, iconOf(player, R.id.repeat_btn));
        player.findViewById(R.id.repeat_btn).performClick();
        assertEquals(R.drawable.repeat_off, iconOf(player, R.id.repeat_btn));
        player.findViewById(R.id.shuffle_btn).performClick();
        assertTrue(PlayerService.isShuffleOn);
        assertEquals(R.drawable.shuffle, iconOf(player, R.id.shuffle_btn));
    }

    @Test
    public void ratePromptOpensTheStoreFromThreeStars() {
        // With TimerRate at 2, advancing the looper 2100 ms is enough for the prompt to be
        // showing.
        Home.TimerRate = 2;
        Player2 player = Robolectric.buildActivity(Player2.class, surah(Player2.class, "http://127.0.0.1:9/001.mp3")).setup().get();
        Loop.idleFor(2100);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        RatingBar stars = prompt.findViewById(R.id.ratingbar);
        // Clears earlier starts, so the next started activity is the store link.
        shadowOf(app).clearNextStartedActivities();
        // Setting three stars is enough to open the store page and dismiss the prompt.
        stars.setRating(3);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + player.getPackageName(), store.getDataString());
        assertTrue(!prompt.isShowing());
    }

    @Test
    public void aClosedPlayerFollowsNoMoreBroadcasts() {
        // The same check runs for both screens.
        for (Class<? extends Activity> screen : Arrays.asList(Player.class, Player2.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, surah(screen, "001.amr")).setup();
            // Back followed by the full pause, stop and destroy must leave no receiver registered.
            controller.get().findViewById(R.id.back).performClick();
            controller.pause().stop().destroy();
            View spinner = controller.get().findViewById(R.id.progressbar);
            // The spinner is forced visible, so a handled ACTION_LOADED would show up as hiding
            // it.
            spinner.setVisibility(View.VISIBLE);
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(PlayerService.ACTION_LOADED));
            Loop.idleFor(0);
            // It is still visible, so the destroyed screen ignored the broadcast.
            assertEquals(View.VISIBLE, spinner.getVisibility());
        }
    }

    /**
     * The taller screen lets every control and its label be laid out and shown.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h640dp")
    public void everyControlShowsAWordThatPassesTapsToIt() {
        Player player = Robolectric.buildActivity(Player.class, surah(Player.class, "001.amr")).setup().get();
        TextView word = null;
        for (int id : new int[]{R.id.back, R.id.minimize, R.id.previous_btn, R.id.playe_btn, R.id.next_btn,
                R.id.shuffle_btn, R.id.download_btn, R.id.repeat_btn}) {
            // Each control's label is the second child of its parent and must be visible,
            // non-empty and not clickable, so it does not keep taps for itself.
            word = (TextView) ((ViewGroup) player.findViewById(id).getParent()).getChildAt(1);
            assertTrue(word.isShown() && word.getText().length() > 0 && !word.isClickable());
        }
        // After the loop, word is the label of the repeat button, the last id in the list.
        View frame = (View) word.getParent();
        int[] at = new int[2];
        frame.getLocationInWindow(at);
        // The centre of the frame holding the repeat button and its label, in window coordinates.
        float x = at[0] + frame.getWidth() / 2f, y = at[1] + frame.getHeight() / 2f;
        View window = player.getWindow().getDecorView();
        // A down and an up at that point are sent through the whole window, so the tap reaches
        // whichever view is hit, as a user's tap would.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Loop.idleFor(0);
        // The tap on the label's frame reached the repeat button and turned repeat on.
        assertTrue(PlayerService.isRepeatOn);
    }
}
