/*
 * Activity that lists the surahs, sets up the configured ad network, and opens the Player screen
 * for a tapped surah or for one passed in through its launch intent. A tap writes the row position
 * into PlayerService.currentSurahIndex and the URL list into PlayerService.surahList. A local
 * broadcast receiver then steps that shared index on "action_next" and "action_previous" and asks
 * PlayerService to play the new surah. onCreate must run initView and generateLinks before any
 * tap, and setPlayer registers the receiver.
 */
package alquran.full.khalidlgalil22.audio;

import alquran.full.khalidlgalil22.audio.Helper.AppPreferences;
import alquran.full.khalidlgalil22.audio.activities.Home;
import alquran.full.khalidlgalil22.audio.database.prefs.AdsPref;
import alquran.full.khalidlgalil22.audio.utils.AdNetwork;
import alquran.full.khalidlgalil22.audio.utils.Constant;
import alquran.full.khalidlgalil22.audio.utils.GDPR;
import alquran.full.khalidlgalil22.audio.utils.Tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Screen state is mostly package-visible fields, while the now-playing position lives in static
 * fields of PlayerService that this activity reads and writes.
 */
public class MenuList extends AppCompatActivity {
    public static final String SELECTED_QARI_INDEX = "qari_index";
    Tools tools;
    ImageView mini;
    ImageView back;
    /**
     * Filled only by setValues, which copies PlayerService's stream fields half a second after a
     * next or previous step.
     */
    String surahNameStr, surahUrlStr;
    String surahVerseCountStr, surahTypeStr;

    private final static String TAG = "MenuList";
    /**
     * The adapter supplies these arrays in initView, so index i in each one matches row i of the
     * list.
     */
    private String[] surahNamesEng;
    private String[] surahNamesArb;
    private String[] surahVerseCounts;
    private String[] surahTypes;
    private String[] surahLinks;
    private String[] surahTotalVerses;


    private DrawerLayout drawerLayout;
    SurahListAdapter adapter;
    /**
     * Fixed-size list view over Database.surahAssetFiles, indexed like the list rows, and handed
     * to PlayerService.surahList on each tap.
     */
    private List<String> surahUrlsList;

    int qariIndex;

    /**
     * One intent is reused for every launch, and each launch overwrites its five extras.
     */
    private Intent playerIntent;
    /**
     * Stays null until setPlayer runs, which is why onBackPressed checks it.
     */
    LocalBroadcastManager broadcastManager = null;
    boolean appRunning;
    IntentFilter filter;
    AdsPref adsPref;
    AdNetwork adNetwork;
    private AppPreferences appPreferences;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appPreferences = new AppPreferences(getApplicationContext());
        appPreferences.isAcceptPrivacy();

        setContentView(R.layout.activity2);
        Tools.darkStatusBar(this, true);

        adsPref = new AdsPref(this);
        // When ads are on and the type is "startapp", StartApp is initialised here, before
        // AdNetwork is built and before initAdNetwork sets its consent.
        if (adsPref.getAdStatus().equals("on")) {
            if (adsPref.getAdType().equals("startapp")) {
                StartAppSDK.init(this, adsPref.getStartappAppID(), false);
                StartAppSDK.setTestAdsEnabled(false);
            }
        }
        adNetwork = new AdNetwork(this);
        initAdNetwork();
        Constant.is_app_open = true;
        tools = new Tools(this);
        // Banner, interstitial and native ads are all requested with the same argument 1.
        adNetwork.loadBannerAdNetwork(1);
        adNetwork.loadInterstitialAdNetwork(1);
        adNetwork.loadNativeAdNetwork(1);
        drawerLayout = findViewById(R.id.drawer_layout);
        Config.status_quran = "off";
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MenuList.this, Home.class));
                finish();
            }
        });
        mini = findViewById(R.id.minimize);
        mini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the user to the launcher home screen without finishing this activity,
                // showing an interstitial first, subject to the configured interval.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());

                startActivity(startMain);


            }
        });
        Intent intent = getIntent();
        qariIndex = 1;
        appRunning = true;

        // Built before initView and before the incoming-intent branch, both of which put extras on
        // it.
        playerIntent = new Intent(this, Player.class);

        initView();
        // surahUrlsList is read only when a row is tapped, so filling it after initView still
        // happens before any tap.
        generateLinks();

        if (intent != null) {
            try {
                // getStringExtra returns null when "surah_name" is absent, so equals throws and
                // the catch below skips the launch; only a non-empty name forwards the extras to
                // Player at once.
                if (!getIntent().getStringExtra("surah_name").equals("")) {
                    playerIntent.putExtra("surah_name", intent.getStringExtra("surah_name"));

                    // The keys are reused as they stand: "surah_name1" carries the verse count and
                    // "surah_name2" the surah type, matching the list click handler.
                    playerIntent.putExtra("surah_name1", intent.getStringExtra("surah_name1"));
                    playerIntent.putExtra("surah_name2", intent.getStringExtra("surah_name2"));
                    playerIntent.putExtra("surah_versus", intent.getStringExtra("surah_versus"));
                    playerIntent.putExtra("surah_url", intent.getStringExtra("surah_url"));
                    startActivity(playerIntent);
                    adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registered last, after the optional Player launch.
        setPlayer();
    }


    private void initView() {
        ListView listView = findViewById(R.id.surahs_list);
        adapter = new SurahListAdapter(this);
        listView.setAdapter(adapter);
        // Taking the arrays from the adapter keeps the extras sent to Player in step with the row
        // the user sees.
        surahNamesEng = adapter.getSurahNameEng();

        surahNamesArb = adapter.getSurahNamesArb();
        surahTotalVerses = adapter.getSurahTotalVerses();

        surahVerseCounts = adapter.getSurahVerseCounts();
        surahTypes = adapter.getSurahTypes();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position becomes the shared index from which the next and previous
                // broadcasts step.
                PlayerService.currentSurahIndex = position;
                playerIntent.putExtra("surah_name", surahNamesArb[position]);
                playerIntent.putExtra("surah_name1", surahVerseCounts[position]);
                playerIntent.putExtra("surah_name2", surahTypes[position]);
                playerIntent.putExtra("surah_versus", surahTotalVerses[position]);
                playerIntent.putExtra("surah_url", surahUrlsList.get(position));
                startActivity(playerIntent);
                // Set after startActivity; the receiver later reads URLs from
                // PlayerService.surahList, not from this activity's field.
                PlayerService.surahList = surahUrlsList;
                adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());

            }
        });


    }

    private void generateLinks() {
        // Arrays.asList keeps the asset file order, so position i maps to surah i.
        surahUrlsList = Arrays.asList(Database.surahAssetFiles);
    }

    private void print(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRunning = false;
        broadcastManager.unregisterReceiver(mBroadcastReceiver);
    }


    private void setPlayer() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        filter = new IntentFilter();
        filter.addAction("action_previous");
        filter.addAction("action_next");
        // Registered on every onCreate. It is unregistered in onBackPressed, after super has run,
        // and in onDestroy.
        broadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }

    private void setValues() {

        // The copy runs on the main thread 500 ms after the startAction call rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                surahNameStr = PlayerService.streamName;
                surahVerseCountStr = PlayerService.streamVerseCount;
                surahTypeStr = PlayerService.streamType;
                surahUrlStr = PlayerService.streamURL;

            }
        }, 500);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        try {
            if (broadcastManager != null) {
                broadcastManager.unregisterReceiver(mBroadcastReceiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves PlayerService.currentSurahIndex and starts playback of the new surah, keeping the
     * index within 0 to 113.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equalsIgnoreCase("action_next")) {
                try {
                    // The bound is checked before the shuffle choice. From 112 a plain next plays
                    // 113; at 113 only the "last Surah" toast appears, even with shuffle on.
                    if (PlayerService.currentSurahIndex < 113) {
                        if (PlayerService.isShuffleOn) {
                            // With shuffle on, any of the 114 indices can come back, including the
                            // current one.
                            PlayerService.currentSurahIndex = getRandomIndex();
                        } else {
                            PlayerService.currentSurahIndex++;
                        }
                        // Name, verse count and type come from Database's static arrays and the
                        // URL from PlayerService.surahList, all at the new index. Any exception
                        // from that lookup or the call is caught and reported with a toast.
                        PlayerService.startAction(MenuList.this, "action_play", Database.surahNamesArb[PlayerService.currentSurahIndex],
                                Database.surahVerseCounts[PlayerService.currentSurahIndex], Database.surahTypes[PlayerService.currentSurahIndex], PlayerService.surahList.get(PlayerService.currentSurahIndex));

                        // The verse total is reset to "0" for the newly started surah.
                        PlayerService.totalVerses = "0";
                    } else {
                        print("This is the last Surah");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    print("Unable to process request");
                }
                // Runs for both outcomes, including the boundary toast case.
                setValues();
            } else if (action.equalsIgnoreCase("action_previous")) {
                try {
                    // Mirrors the next branch: from index 1 a plain previous plays 0, and at 0
                    // only the "first Surah" toast appears.
                    if (PlayerService.currentSurahIndex > 0) {
                        if (PlayerService.isShuffleOn) {
                            PlayerService.currentSurahIndex = getRandomIndex();
                        } else {
                            PlayerService.currentSurahIndex--;
                        }
                        PlayerService.startAction(MenuList.this, "action_play", Database.surahNamesArb[PlayerService.currentSurahIndex], Database.surahVerseCounts[PlayerService.currentSurahIndex], Database.surahTypes[PlayerService.currentSurahIndex], PlayerService.surahList.get(PlayerService.currentSurahIndex));

                        PlayerService.totalVerses = "0";
                    } else {
                        print("This is the first Surah");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    print("Unable to process request");
                }
                setValues();
            }
        }
    };

    private ConsentInformation consentInformation;
    ConsentForm consentForm;


    /**
     * Does nothing unless ads are on; an ad type outside the three cases also does nothing.
     */
    private void initAdNetwork() {
        if (adsPref.getAdStatus().equals("on")) {
            switch (adsPref.getAdType()) {
                case "admob":
                    // The completion callback logs each adapter's description and latency. Consent
                    // is then handled by the static GDPR helper, not by this class's
                    // updateConsentStatus.
                    MobileAds.initialize(this, status -> {
                        Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
                        for (String adapterClass : statusMap.keySet()) {
                            AdapterStatus adapterStatus = statusMap.get(adapterClass);
                            Log.d(TAG, String.format(
                                    "Adapter name: %s, Description: %s, Latency: %d",
                                    adapterClass, adapterStatus.getDescription(), adapterStatus.getLatency()));
                            Log.d(TAG, "FAN open bidding with AdMob as mediation partner selected");
                        }
                    });
                    GDPR.updateConsentStatus(this);

                    break;
                case "applovin":
                    // Sets MAX as the mediation provider before initialising, then compares the
                    // manifest SDK key with the string resource and logs an error when they
                    // differ.
                    AppLovinSdk.getInstance(this).setMediationProvider("max");
                    AppLovinSdk.getInstance(this).initializeSdk(configuration -> {

                    });
                    AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(getApplicationContext());
                    final String sdkKey = appLovinSdk.getSdkKey();
                    if (!sdkKey.equals(getString(R.string.applovin_sdk_key))) {
                        Log.e(TAG, "AppLovin ERROR : Please update your sdk key in the manifest file.");
                    }
                    Log.d(TAG, "AppLovin SDK Key : " + sdkKey);
                    break;
                case "startapp":
                    // The consent value "pas" is recorded as granted, stamped with the current
                    // time, and StartApp's splash is turned off.
                    StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), true);
                    StartAppAd.disableSplash();
                    break;
            }

        }
    }



    /**
     * Requests a consent info update with default parameters. When the request succeeds and a form
     * is available, it calls loadForm; request errors are ignored.
     */
    public void updateConsentStatus() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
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
                formError -> {
                    // Handle the error.
                });
    }

    /**
     * Keeps the loaded form and shows it only while the consent status is REQUIRED. The dismissal
     * callback calls loadForm again, so a dismissed form is reloaded and shown again as long as
     * the status stays REQUIRED.
     */
    public void loadForm() {
        // Loads a consent form.
        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    this.consentForm = consentForm;
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(
                                this,
                                formError -> {
                                    // Handle dismissal by reloading form.
                                    loadForm();
                                });
                    }
                },
                formError -> {
                    // Handle the error.
                });
    }


    private int getRandomIndex() {
        // A new Random is created on each call.
        Random random = new Random();
        // Returns 0 to 113, any of the 114 surahs.
        return random.nextInt(114);
    }

}
