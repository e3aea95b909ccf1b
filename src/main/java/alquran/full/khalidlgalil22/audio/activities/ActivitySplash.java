/*
 * Shows the splash layout, may start an asynchronous request for the remote config, and separately
 * schedules Home to open after Config.SPLASH_DURATION on the main looper. The two paths do not
 * wait for each other. The timer fires even if the request is still pending, and a late answer is
 * still saved through the application context rather than the finished activity. A successful
 * answer stores the first ads entry in AdsPref and the first settings entry in SharedPref.
 */
package alquran.full.khalidlgalil22.audio.activities;

import alquran.full.khalidlgalil22.audio.Config;
import alquran.full.khalidlgalil22.audio.R;
import alquran.full.khalidlgalil22.audio.callbacks.CallbackConfig;
import alquran.full.khalidlgalil22.audio.database.prefs.AdsPref;
import alquran.full.khalidlgalil22.audio.database.prefs.SharedPref;
import alquran.full.khalidlgalil22.audio.rests.RestAdapter;
import alquran.full.khalidlgalil22.audio.utils.Tools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: fetches the remote config, stores its ads and settings, and opens Home after
 * Config.SPLASH_DURATION whatever the answer.
 */
public class ActivitySplash extends AppCompatActivity {

    private static final String TAG = "ActivitySplash";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (Config.ENABLE_REMOTE_JSON) {
            requestConfig();
        }

        // finish removes the splash from the back stack, so pressing back in Home does not return
        // here.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            startActivity(new Intent(getApplicationContext(), Home.class));
            finish();
        }, Config.SPLASH_DURATION);
    }

    /**
     * A URL that cannot be used or a failed call leaves the stored values as they are. Retrofit
     * hands the answer to the main thread.
     */
    private void requestConfig() {
        try {
            // Exceptions thrown while decoding the URL or building the call, before enqueue, are
            // caught below. Network errors arrive later through onFailure.
            RestAdapter.createAPI().getConfig(Tools.decrypt(Config.JSON_URL)).enqueue(new Callback<CallbackConfig>() {
                @Override
                public void onResponse(Call<CallbackConfig> call, Response<CallbackConfig> response) {
                    CallbackConfig config = response.body();
                    if (response.isSuccessful() && config != null) {
                        // Only the first entry of each list is stored, and an empty list leaves
                        // the previously saved values in place.
                        if (!config.ads.isEmpty()) {
                            new AdsPref(getApplicationContext()).saveAds(config.ads.get(0));
                        }
                        if (!config.settings.isEmpty()) {
                            new SharedPref(getApplicationContext()).saveSettings(config.settings.get(0));
                        }
                    }
                }

                @Override
                public void onFailure(Call<CallbackConfig> call, Throwable t) {
                    Log.e(TAG, "Config request failed: " + t.getMessage());
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Config not requested: " + e.getMessage());
        }
    }
}
