/*
 * Exercises the player's download button from click to saved file. An online recording is fetched
 * from a local MockWebServer, a bundled one is copied out of the assets, and a failed fetch must
 * toast and leave no file. Each test opens a player, confirms the download dialog, runs the main
 * looper until a toast appears, and then checks what was written under FileManager's download
 * folder.
 */
package alquran.full.khalidlgalil22.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DownloadTest extends AppTest {

    /** Opens the player on the recording, taps download and the dialog's download button. */
    private void download(Class<? extends Activity> screen, String url) {
        // The intent comes from PlayerScreenTest.surah, so the saved file name is built from that
        // intent's surah name.
        Activity player = Robolectric.buildActivity(screen, PlayerScreenTest.surah(screen, url)).setup().get();
        player.findViewById(R.id.download_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast signals that the download has ended; Loop.until runs the looper for up to five
        // seconds waiting for it.
        assertTrue(Loop.until(() -> ShadowToast.getLatestToast() != null));
    }

    private static File saved(String extension) {
        // The expected name is the surah name, a dash, Database.QARI_NAMES_ARB, and then the
        // extension for the source type.
        return new File(FileManager.getDownloadFolder(), "الفاتحة-" + Database.QARI_NAMES_ARB + extension);
    }

    @Test
    public void onlineSurahIsSavedFromItsUrl() throws Exception {
        // A 4000-byte body with a nonzero first byte, so a file of zeros or a truncated copy fails
        // assertArrayEquals.
        byte[] mp3 = new byte[4000];
        mp3[0] = (byte) 0xFF;
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(mp3)));
        // Port 0 lets the server pick a free port, which is read back through getPort().
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            download(Player2.class, "http://127.0.0.1:" + server.getPort() + "/001.mp3");
            // The screen must have requested exactly the path given in the url.
            assertEquals("/001.mp3", server.takeRequest().getPath());
        } finally {
            // Shut down in finally, so a failed assertion does not leave the server running.
            server.shutdown();
        }
        File file = saved(Config.AUDIO_Online);
        assertArrayEquals(mp3, Files.readAllBytes(file.toPath()));
        assertEquals(app.getString(R.string.saved_to, file.getAbsolutePath()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bundledSurahIsCopiedOutOfTheAssets() throws Exception {
        download(Player.class, "001.amr");
        byte[] asset;
        // available() is taken as the asset's full size, and the read count check confirms the
        // whole asset came back in a single read.
        try (InputStream in = app.getAssets().open("001.amr")) {
            asset = new byte[in.available()];
            assertEquals(asset.length, in.read(asset));
        }
        // Bundled recordings are saved with Config.AUDIO_FORMAT, not Config.AUDIO_Online.
        assertArrayEquals(asset, Files.readAllBytes(saved(Config.AUDIO_FORMAT).toPath()));
    }

    @Test
    public void failedDownloadToastsAndLeavesNoFile() throws Exception {
        MockWebServer server = new MockWebServer();
        // A 404 response must be treated as a failed download.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            download(Player2.class, "http://127.0.0.1:" + server.getPort() + "/001.mp3");
        } finally {
            server.shutdown();
        }
        assertEquals(app.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // No partial file may remain at the expected path.
        assertFalse(saved(Config.AUDIO_Online).exists());
    }
}
