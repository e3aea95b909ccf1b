/*
 * Wraps a private SharedPreferences file that holds one flag for the privacy notice. Reads return
 * false until setAcceptPrivacy stores a value, and apply changes the value in memory at once and
 * writes it to disk in the background.
 */
package alquran.full.khalidlgalil22.audio.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user accepted the privacy notice that Home shows on first launch.
 */
public class AppPreferences {

    private static final String PREFS_NAME = "app_preferences";
    private static final String KEY_ACCEPT_PRIVACY = "accept_privacy";

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isAcceptPrivacy() {
        return preferences.getBoolean(KEY_ACCEPT_PRIVACY, false);
    }

    public void setAcceptPrivacy(boolean accept) {
        preferences.edit().putBoolean(KEY_ACCEPT_PRIVACY, accept).apply();
    }
}
