/*
 * Covers the Home screen: the privacy dialog on first launch, where each button leads, the exit
 * overlay's cancel and stop paths, and the web screen for the site. Privacy acceptance is stored
 * in AppPreferences, so tests that are not about the dialog set it before building Home to keep
 * the dialog away. Some clicks are repeated after onlyAWebBrowserInstalled, so that both the
 * normal path and the fallback path are reached.
 */
package alquran.full.khalidlgalil22.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alquran.full.khalidlgalil22.audio.Helper.AppPreferences;
import alquran.full.khalidlgalil22.audio.activities.Home;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    @Test
    public void privacyDialogShowsUntilAccepted() throws Exception {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Building Home starts PlayerService.
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(privacy.isShowing());

        // Before any browser is registered, the consent link only toasts
        // Config.NotAvailableMessage.
        privacy.findViewById(R.id.consent).performClick();
        assertEquals(Config.NotAvailableMessage, ShadowToast.getTextOfLatestToast());
        onlyAWebBrowserInstalled();
        // Once a browser resolves, the consent link opens the privacy url and leaves the dialog
        // showing.
        privacy.findViewById(R.id.consent).performClick();
        assertEquals(Config.privacy_policy_url, shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(privacy.isShowing());

        privacy.findViewById(R.id.accept).performClick();
        assertFalse(privacy.isShowing());
        // Accepting closes the dialog and stores the flag.
        assertTrue(new AppPreferences(app).isAcceptPrivacy());

        // reset() forgets the earlier dialog, so a null latest dialog proves that the second Home
        // showed none.
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(Home.class).setup();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void buttonsOpenTheirScreensAndLinks() {
        new AppPreferences(app).setAcceptPrivacy(true);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // Each row pairs a view id with either the activity class it must start or the data string
        // of the link it must open.
        Object[][] buttons = {
                {R.id.start, MenuList.class}, {R.id.startnit, mlist.class}, {R.id.adkar_view, AdkarActivity.class},
                {R.id.oursite, webviewactivity.class}, {R.id.setting, ActivitySettings.class},
                {R.id.policy, app.getString(R.string.privacy_link)}, {R.id.startapp, app.getString(R.string.my_developer_name)},
                {R.id.action_rate_us, "market://details?id=" + app.getPackageName()}, {R.id.linear_facebook, Config.facebookUrl}};
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            Object expected = button[1];
            // Class entries are compared by component class name; string entries are compared with
            // the started intent's data.
            assertEquals(expected instanceof Class ? ((Class<?>) expected).getName() : expected,
                    expected instanceof Class ? opened.getComponent().getClassName() : opened.getDataString());
        }
        home.findViewById(R.id.action_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Share goes through a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        onlyAWebBrowserInstalled();
        // The same rate button as in the table; with no market handler it opens Config.GG_APPS
        // plus the package name.
        home.findViewById(R.id.action_rate_us).performClick();
        assertEquals(Config.GG_APPS + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitOverlayCancelsOrStopsThePlayer() {
        new AppPreferences(app).setAcceptPrivacy(true);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        View overlay = home.findViewById(R.id.lyt_exit);
        assertEquals(View.GONE, overlay.getVisibility());
        // Back shows the exit overlay instead of finishing.
        home.onBackPressed();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        home.findViewById(R.id.txt_cancel).performClick();
        assertEquals(View.GONE, overlay.getVisibility());

        // Makes ActivityManager report PlayerService as running, the condition under which exiting
        // is expected to send it ACTION_STOP.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PlayerService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Clears the service start recorded when Home was built, so the next started service is
        // the stop.
        shadowOf(app).clearStartedServices();
        home.onBackPressed();
        home.findViewById(R.id.txt_exit).performClick();
        // Looper time is advanced 300 ms before checking, so a delayed finish is covered.
        Loop.idleFor(300);
        assertTrue(home.isFinishing());
        assertEquals(PlayerService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void webScreenLoadsTheSite() {
        webviewactivity web = Robolectric.buildActivity(webviewactivity.class).setup().get();
        // The web screen sets the WebView itself as its content, so it is the first child of
        // android.R.id.content.
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Config.siteLink, shadowOf(view).getLastLoadedUrl());
    }
}
