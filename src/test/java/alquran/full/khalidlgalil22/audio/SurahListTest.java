/*
 * Tests the two surah list screens: MenuList, which plays bundled ".amr" assets in Player, and
 * mlist, which plays online URLs in Player2. A row tap must start the player with the surah's
 * extras and set PlayerService's static index and list and Config.status_quran. NEXT and PREVIOUS
 * broadcasts to a live list start the neighbouring surah and stop at either end. mlist's
 * no-connection dialog must show while offline, hide on refresh once online and close the screen
 * from its close button.
 */
package alquran.full.khalidlgalil22.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class SurahListTest extends AppTest {

    /** Taps the row at position and returns the player screen it opens. */
    private Intent tapRow(Activity list, int position) {
        // The row comes from the adapter rather than the ListView's children, and the position is
        // also passed as the item id. Returns null when the tap starts no activity.
        ListView listView = list.findViewById(R.id.surahs_list);
        View row = listView.getAdapter().getView(position, null, listView);
        listView.performItemClick(row, position, position);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void menuListRowOpensPlayerOnTheBundledRecording() {
        MenuList list = Robolectric.buildActivity(MenuList.class).setup().get();
        ListView listView = list.findViewById(R.id.surahs_list);
        // 114 rows, so position 113 is the last surah, numbered "114", with 6 verses.
        assertEquals(114, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(113, null, listView);
        assertEquals("114", ((TextView) row.findViewById(R.id.nero1)).getText().toString());
        assertEquals("An-Nas", ((TextView) row.findViewById(R.id.surah_name_eng)).getText().toString());
        assertEquals("عدد آياتها : 6", ((TextView) row.findViewById(R.id.surah_versus)).getText().toString());
        assertEquals(Database.QARI_NAMES_ARB, ((TextView) row.findViewById(R.id.chikhname)).getText().toString());

        // Position 1 is the second surah. In the extras, surah_name1 carries the verse count (286)
        // and surah_name2 the Meccan or Medinan type, and the URL is the asset "002.amr".
        Intent player = tapRow(list, 1);
        assertEquals(Player.class.getName(), player.getComponent().getClassName());
        assertEquals("البقرة", player.getStringExtra("surah_name"));
        assertEquals("286", player.getStringExtra("surah_name1"));
        assertEquals("مدنية", player.getStringExtra("surah_name2"));
        assertEquals("002.amr", player.getStringExtra("surah_url"));
        assertEquals(1, PlayerService.currentSurahIndex);
        assertEquals(Arrays.asList(Database.surahAssetFiles), PlayerService.surahList);
        assertEquals("off", Config.status_quran);
    }

    @Test
    public void mlistRowOpensPlayer2OnTheOnlineRecording() {
        mlist list = Robolectric.buildActivity(mlist.class).setup().get();
        Intent player = tapRow(list, 0);
        assertEquals(Player2.class.getName(), player.getComponent().getClassName());
        assertEquals("الفاتحة", player.getStringExtra("surah_name"));
        assertEquals("مكية", player.getStringExtra("surah_name2"));
        // The online URL is Config.QLink, then the zero-padded three-digit surah number, then
        // Config.AUDIO_Online.
        assertEquals(Config.QLink + "001" + Config.AUDIO_Online, player.getStringExtra("surah_url"));
        assertEquals(0, PlayerService.currentSurahIndex);
        assertEquals("on", Config.status_quran);
    }

    @Test
    public void notificationTapReopensPlayerWithTheSurahsPlace() {
        // Built with the same extras the player notification's tap intent carries, as
        // PlayerServiceTest checks. MenuList must forward it to Player while it is being created.
        Intent fromNotification = new Intent(app, MenuList.class)
                .putExtra("surah_name", "الفاتحة").putExtra("surah_name1", "7")
                .putExtra("surah_name2", "مكية").putExtra("surah_url", "001.amr");
        MenuList list = Robolectric.buildActivity(MenuList.class, fromNotification).setup().get();
        Intent player = shadowOf(list).getNextStartedActivity();
        assertEquals(Player.class.getName(), player.getComponent().getClassName());
        assertEquals("مكية", player.getStringExtra("surah_name2"));
        assertEquals("001.amr", player.getStringExtra("surah_url"));
    }

    @Test
    public void nextAndPreviousPlayTheNeighbourAndStopAtTheEnds() {
        // The list is set up first so that its receiver for NEXT and PREVIOUS is registered; the
        // surah list is set explicitly.
        Robolectric.buildActivity(MenuList.class).setup();
        PlayerService.surahList = Arrays.asList(Database.surahAssetFiles);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);

        // Index 112 is the second to last. NEXT plays index 113, "114.amr", named "الناس", and the
        // index moves to 113.
        PlayerService.currentSurahIndex = 112;
        broadcasts.sendBroadcast(new Intent(PlayerService.ACTION_NEXT));
        Loop.idleFor(0);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.ACTION_PLAY, play.getAction());
        assertEquals("الناس", play.getStringExtra("parameter_stream_name"));
        assertEquals("114.amr", play.getStringExtra("parameter_stream_url"));
        assertEquals(113, PlayerService.currentSurahIndex);

        // At index 113, the last one, NEXT only shows a toast and starts no service. PREVIOUS from
        // there plays index 112, "113.amr".
        broadcasts.sendBroadcast(new Intent(PlayerService.ACTION_NEXT));
        Loop.idleFor(0);
        assertEquals("This is the last Surah", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedService());

        broadcasts.sendBroadcast(new Intent(PlayerService.ACTION_PREVIOUS));
        Loop.idleFor(0);
        assertEquals("113.amr", shadowOf(app).getNextStartedService().getStringExtra("parameter_stream_url"));

        // At index 0, PREVIOUS only shows a toast and the index stays 0.
        PlayerService.currentSurahIndex = 0;
        broadcasts.sendBroadcast(new Intent(PlayerService.ACTION_PREVIOUS));
        Loop.idleFor(0);
        assertEquals("This is the first Surah", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PlayerService.currentSurahIndex);
    }

    @Test
    public void aRecreatedListStepsOncePerNextAndItsOldPollStops() {
        PlayerService.surahList = Arrays.asList(Database.surahOnlineUrls);
        Activity closed = null;
        for (Class<? extends Activity> screen : Arrays.asList(MenuList.class, mlist.class)) {
            ActivityController<? extends Activity> list = Robolectric.buildActivity(screen).setup();
            // get() before recreate keeps the first instance, which recreate destroys.
            closed = list.get();
            list.recreate();
            PlayerService.currentSurahIndex = 10;
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(PlayerService.ACTION_NEXT));
            Loop.idleFor(0);
            // A receiver left behind by the destroyed instance would handle NEXT as well and move
            // 10 to 12. 11 shows one step per broadcast.
            assertEquals(11, PlayerService.currentSurahIndex);
            list.pause().stop().destroy();
        }
        // After both screens are destroyed, going offline for 1.6 s must not reopen the old
        // mlist's dialog, so its connection check has stopped.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Loop.idleFor(1600);
        assertFalse(((mlist) closed).dialog.isShowing());
    }

    @Test
    public void mlistOfflineShowsTheNoConnectionDialogUntilRefreshOrClose() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        mlist list = Robolectric.buildActivity(mlist.class).setup().get();
        Loop.idleFor(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.refresh).performClick();
        Loop.idleFor(600);
        // Refresh while still offline leaves the dialog showing.
        assertTrue("still offline", dialog.isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_WIFI, 0, true, true));
        dialog.findViewById(R.id.refresh).performClick();
        Loop.idleFor(600);
        assertFalse(dialog.isShowing());

        // With no refresh tap, losing the network again brings the dialog back within 1.5 s.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Loop.idleFor(1500);
        assertTrue(dialog.isShowing());
        // The close button both dismisses the dialog and finishes the screen.
        dialog.findViewById(R.id.colose).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(list.isFinishing());
    }
}
