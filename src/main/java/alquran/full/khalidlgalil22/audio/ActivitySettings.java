/*
 * Builds the settings screen. It fills the version label from BuildConfig.VERSION_NAME through a
 * formatted string resource, and the back button closes the screen. The privacy button sends the
 * Config policy URL to other apps through ACTION_VIEW, and the contact button sends the Config
 * mail address through ACTION_SENDTO, which only mail apps handle.
 */
package alquran.full.khalidlgalil22.audio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's version, its privacy policy and a way to write to the developer.
 */
public class ActivitySettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.version, BuildConfig.VERSION_NAME));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.privacy).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.privacy_policy_url))));
        findViewById(R.id.contact).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Config.contactMail))));
    }
}
