/*
 * Shows the full text of one adkar entry, chosen by the position in the adkar_detail intent extra
 * and read from the adkar_detail string array. onCreate sets up the ad SDK chosen in AdsPref,
 * finds the views, and loads banner, interstitial and native ads. It then wires the share, rate,
 * back and minimize buttons; share, rate and minimize each show an interstitial with the interval
 * from AdsPref. Sharing builds a plain-text intent and starts it only if an activity can handle
 * it, while rating tries the store app link before the web page.
 */
package alquran.full.khalidlgalil22.audio;

import alquran.full.khalidlgalil22.audio.Helper.AppPreferences;
import alquran.full.khalidlgalil22.audio.database.prefs.AdsPref;
import alquran.full.khalidlgalil22.audio.utils.AdNetwork;
import alquran.full.khalidlgalil22.audio.utils.Constant;
import alquran.full.khalidlgalil22.audio.utils.GDPR;
import alquran.full.khalidlgalil22.audio.utils.Tools;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.List;
import java.util.Map;

public class AdkarDetail extends AppCompatActivity {

    private static final String TAG = "AdkarDetail";

    AdNetwork adNetwork;
    AdsPref adsPref;

    private AppPreferences appPreferences;

    ConsentForm consentForm;
    private ConsentInformation consentInformation;

    private DrawerLayout drawerLayout;

    /**
     * Index from the caller's list, defaulting to 0 when the extra is missing.
     */
    int mPositionAdkar;
    String[] AdkarArray_detail;

    TextView AdkarView;
    ImageView back, minimize, btn_share, btn_rate;

    Tools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = new AppPreferences(getApplicationContext());
        appPreferences.isAcceptPrivacy();
        setContentView(R.layout.activity6);
        Tools.darkStatusBar(this, true);

        adsPref = new AdsPref(this);
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("startapp")) {
            StartAppSDK.init(this, adsPref.getStartappAppID(), false);
            StartAppSDK.setTestAdsEnabled(false); // Set true to enable test ads
        }

        adNetwork = new AdNetwork(this);
        // Reads the ad status and type from the AdsPref created above, so it must run after that
        // line.
        initAdNetwork();

        // Assigns the views used below; AdkarView and the buttons are null until it runs, so
        // setText and the listeners must follow it.
        initializeView();

        Constant.is_app_open = true;

        tools = new Tools(this);

        adNetwork.loadBannerAdNetwork(1);
        adNetwork.loadInterstitialAdNetwork(1);
        // Unlike the list screen, this one also loads a native ad.
        adNetwork.loadNativeAdNetwork(1);

        drawerLayout = findViewById(R.id.drawer_layout);

        mPositionAdkar = getIntent().getIntExtra("adkar_detail", 0);

        AdkarArray_detail = getApplicationContext().getResources().getStringArray(R.array.adkar_detail);
        // The modulo keeps the index inside the array, so position 12 against 10 entries reads
        // index 2; the array must not be empty, since an int modulo by zero throws
        // ArithmeticException.
        AdkarView.setText(AdkarArray_detail[mPositionAdkar % AdkarArray_detail.length]);

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the same text shown on screen, found again with the same modulo index.
                shareAdkarText(AdkarArray_detail[mPositionAdkar % AdkarArray_detail.length]);
                Toast.makeText(getApplicationContext(), "شكرا على المشاركة", Toast.LENGTH_SHORT).show();
                ViewAnimation(btn_share); adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval()); } });

        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store rating page, animates the button, then shows an interstitial
                // with the interval from AdsPref.
                RateIt(); ViewAnimation(btn_rate); adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); ViewAnimation(back);
            }
        });

        minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the app to the background by starting the home screen as a new task, then
                // shows an interstitial.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                ViewAnimation(minimize);
                adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
            }
        });
    }

    public void initializeView() {
        back = findViewById(R.id.back);
        minimize = findViewById(R.id.minimize);
        AdkarView = findViewById(R.id.adkar_view);
        btn_share = findViewById(R.id.btn_share);
        btn_rate = findViewById(R.id.btn_rate);
    }

    /**
     * Opens the store app through the market-scheme prefix plus this package name; if no activity
     * handles that, the ActivityNotFoundException branch opens the web store page for the same
     * package instead.
     */
    public void RateIt() {
        try {
            Intent ratingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.GGMarket+getPackageName()));
            startActivity(ratingIntent);
        }
        catch (ActivityNotFoundException e) {
            Intent ratingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.GG_APPS+getPackageName()));
            startActivity(ratingIntent);
        }
    }

    /**
     * Builds one text from the adkar, a blank line, the share_adkar string, and then the store
     * page address with this package name appended, and sends it as text/plain.
     */
    private void shareAdkarText(String content) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        String shareBody = getString(R.string.share_adkar);
        String shareSub = "https://play.google.com/store/apps/details?id=";
        intent.putExtra(Intent.EXTRA_TEXT, content +"\n\n" + shareBody + shareSub + getPackageName());
        intent.setType("text/plain");
        // Checks first that the intent resolves, so an unhandled ACTION_SEND shows
        // NotAvailableMessage instead of making startActivity throw ActivityNotFoundException.
        if (isAvailable(intent)) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), Config.NotAvailableMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when at least one activity matches under MATCH_DEFAULT_ONLY, which limits results to
     * activities accepting the default category that implicit startActivity calls require.
     */
    public boolean isAvailable(Intent intent) {
        final PackageManager mgr = getPackageManager();
        List<ResolveInfo> list = mgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Same setup as the list screen: only the SDK named by the ad type starts, and only when ad
     * status is "on"; an AppLovin key mismatch is only logged.
     */
    private void initAdNetwork() {
        if (adsPref.getAdStatus().equals("on")) {
            switch (adsPref.getAdType()) {
                case "admob":
                    MobileAds.initialize(this, initializationStatus -> {
                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                        for (String adapterClass : statusMap.keySet()) {
                            AdapterStatus status = statusMap.get(adapterClass);
                            Log.d(TAG, String.format("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));
                            Log.d(TAG, "FAN open bidding with AdMob as mediation partner selected");
                        }
                    });
                    GDPR.updateConsentStatus(this);
                    break;
                case "applovin":
                    AppLovinSdk.getInstance(this).setMediationProvider("max");
                    AppLovinSdk.getInstance(this).initializeSdk(config -> {

                    });
                    String sdkKey = AppLovinSdk.getInstance(getApplicationContext()).getSdkKey();
                    if (!sdkKey.equals(getString(R.string.applovin_sdk_key)))
                        Log.e(TAG, "AppLovin ERROR : Please update your sdk key in the manifest file.");

                    Log.d(TAG, "AppLovin SDK Key loaded");
                    break;
                case "startapp":
                    // Records "pas" consent as enabled with the current time as its timestamp,
                    // then turns off the StartApp splash ad.
                    StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), true);
                    StartAppAd.disableSplash();
                    break;
            }
        }
    }

    /**
     * Requests updated consent information and hands off to loadForm when a form is available.
     */
    public void updateConsentStatus() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    }
                },
                // Errors are ignored.
                requestConsentError -> {
                }
        );
    }

    public void loadForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    this.consentForm = consentForm;
                    // Shows the form only while status is REQUIRED; each dismissal reloads and
                    // shows it again until the status changes.
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(
                                this,
                                formError -> {

                                    // Handle dismissal by reloading form.
                                    loadForm();
                                });
                    }
                },
                // Errors are ignored.
                formError -> {
                }
        );
    }

    /**
     * Shrinks the view to 90% and restores it 70 ms later through a Handler on the calling
     * thread's looper.
     */
    public void ViewAnimation(final View imageView) {
        imageView.setScaleX(0.9f);
        imageView.setScaleY(0.9f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setScaleX(1f);
                imageView.setScaleY(1f);
            }
        }, 70);
    }
}
