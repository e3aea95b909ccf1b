package alquran.full.khalidlgalil22.audio.database.prefs;

import alquran.full.khalidlgalil22.audio.models.Settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The "setting" preferences that Home reads: ad_time as a string, quran_link, and ad_time_rate
 * as an int.
 */
public class SharedPref {

    private final SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public void saveSettings(Settings settings) {
        sharedPreferences.edit()
                .putString("ad_time", settings.ad_time)
                .putString("quran_link", settings.quran_link)
                .putInt("ad_time_rate", settings.ad_time_rate)
                .apply();
    }
}
