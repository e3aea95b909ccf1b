/*
 * Drives the adkar list and detail screens under Robolectric: bookmarking a row, showing and
 * sharing one entry's text, and the rate button's fallback to the web store. Bookmarks go through
 * DatabaseQuran, so a bookmark made in one list instance is checked in a freshly built one.
 * Sharing is tried first with no handler for plain-text sends and then with one registered,
 * because the screen reacts differently depending on whether the send intent resolves.
 */
package alquran.full.khalidlgalil22.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AdkarTest extends AppTest {

    /** Opens the adkar list and returns the bookmark of its second row. */
    private ImageView bookmarkOfSecondRow() {
        AdkarActivity list = Robolectric.buildActivity(AdkarActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.adkar_recycler);
        // A RecyclerView creates no view holders until it is measured and laid out; the 1080x1920
        // box gives the rows room, so position 1 gets a holder.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        // The adapter shows one row per adkar_title entry.
        assertEquals(app.getResources().getStringArray(R.array.adkar_title).length, recycler.getAdapter().getItemCount());
        return recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.adkar_favourite);
    }

    private static int icon(ImageView view) {
        // Identifies an icon by the resource it was created from, so swapping bookmark and
        // unbookmark shows up as a different id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bookmarkIsKeptAcrossReopenAndRemovedAgain() {
        String title = app.getResources().getStringArray(R.array.adkar_title)[1];
        ImageView bookmark = bookmarkOfSecondRow();
        // The row starts unbookmarked; clicking must switch the icon, toast the title and store a
        // playlist row.
        assertEquals(R.drawable.unbookmark, icon(bookmark));
        bookmark.performClick();
        assertEquals(R.drawable.bookmark, icon(bookmark));
        assertEquals("تمت إضافة :" + title, ShadowToast.getTextOfLatestToast());
        // The stored value is the title followed by the row position, so a title T on the second
        // row is stored as T1.
        assertEquals(title + 1, new DatabaseQuran(app).getAllPlaylistRows().get(0).getAlbnum());

        // A newly built list must read the bookmark back from the database rather than from the
        // old view.
        bookmark = bookmarkOfSecondRow();
        assertEquals(R.drawable.bookmark, icon(bookmark));
        bookmark.performClick();
        assertEquals(R.drawable.unbookmark, icon(bookmark));
        // A second click deletes the row, leaving the playlist table empty.
        assertTrue(new DatabaseQuran(app).getAllPlaylistRows().isEmpty());
    }

    @Test
    public void detailShowsTheTextAtItsPositionAndSharesIt() throws Exception {
        // The extra is an index into adkar_detail; 2 selects the third entry.
        Intent open = new Intent(app, AdkarDetail.class).putExtra("adkar_detail", 2);
        AdkarDetail detail = Robolectric.buildActivity(AdkarDetail.class, open).setup().get();
        String text = app.getResources().getStringArray(R.array.adkar_detail)[2];
        assertEquals(text, ((TextView) detail.findViewById(R.id.adkar_view)).getText().toString());

        detail.findViewById(R.id.btn_share).performClick();
        // While no app handles plain-text sends, the click only toasts Config.NotAvailableMessage
        // and starts nothing.
        assertTrue(ShadowToast.showedToast(Config.NotAvailableMessage));
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        // Registers one activity whose filter matches ACTION_SEND with text/plain, so the next
        // share click resolves.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("share.app", "share.app.Send"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("share.app", "share.app.Send"), send);
        detail.findViewById(R.id.btn_share).performClick();
        Intent shared = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The shared text is the entry, a blank line, the share_adkar string, and then this
        // package's store page link.
        assertEquals(text + "\n\n" + app.getString(R.string.share_adkar)
                + "https://play.google.com/store/apps/details?id=" + app.getPackageName(), shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAMarketApp() {
        AdkarDetail detail = Robolectric.buildActivity(AdkarDetail.class).setup().get();
        // With only a browser left, the market link has no handler.
        onlyAWebBrowserInstalled();

        detail.findViewById(R.id.btn_rate).performClick();
        // The fallback opens Config.GG_APPS followed by the package name.
        assertEquals(Config.GG_APPS + app.getPackageName(), shadowOf(detail).getNextStartedActivity().getDataString());
    }
}
