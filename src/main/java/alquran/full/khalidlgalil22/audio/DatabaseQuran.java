/*
 * Stores bookmarks in one SQLite table that has an autoincrement id and a single text key built
 * from a title and a list position. addBookmark inserts a key, deleteBookmark removes rows by the
 * same key, and getAllPlaylistRows reads the keys back in insertion order wrapped in Playlist
 * objects. The helper opens the database on the first read or write call.
 */
package alquran.full.khalidlgalil22.audio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The bookmarked adkar. A row's albnum is the adkar title followed by its position in the list.
 */
public class DatabaseQuran extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "quran_playlist.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_PLAYLIST = "playlist";
    private static final String KEY_ID = "id";
    private static final String KEY_ALBNUM = "albnum";

    public DatabaseQuran(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PLAYLIST + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_ALBNUM + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any schema version bump drops the table, so every stored bookmark is lost before
        // onCreate rebuilds it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST);
        onCreate(db);
    }

    public ArrayList<Playlist> getAllPlaylistRows() {
        ArrayList<Playlist> rows = new ArrayList<>();
        // Ordering by id returns bookmarks oldest first. Try-with-resources closes the cursor even
        // if a read throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE_PLAYLIST, new String[]{KEY_ALBNUM},
                null, null, null, null, KEY_ID)) {
            while (cursor.moveToNext()) {
                rows.add(new Playlist(cursor.getString(0)));
            }
        }
        return rows;
    }

    public void addBookmark(String title, int position) {
        ContentValues values = new ContentValues();
        // The key is plain concatenation: title "Morning" at position 3 stores "Morning3". Adding
        // the same pair twice inserts two rows.
        values.put(KEY_ALBNUM, title + position);
        getWritableDatabase().insert(TABLE_PLAYLIST, null, values);
    }

    public void deleteBookmark(String title, int position) {
        // Deletes every row whose key matches, so duplicates from repeated adds go together. A key
        // that is absent deletes nothing.
        getWritableDatabase().delete(TABLE_PLAYLIST, KEY_ALBNUM + " = ?", new String[]{title + position});
    }

    public static class Playlist {
        private final String albnum;

        Playlist(String albnum) {
            this.albnum = albnum;
        }

        public String getAlbnum() {
            return albnum;
        }
    }
}
