/*
 * Shows the surah list, sets up the ad SDK chosen in AdsPref, and hands a tapped surah to Player2
 * through intent extras. A tap also stores the index and the URL list in PlayerService's static
 * fields. A receiver on LocalBroadcastManager reads that shared state on "action_next" and
 * "action_previous", moves the index and calls PlayerService.startAction. A Handler polls
 * connectivity every 1.5 seconds and shows a blocking dialog while offline. onCreate fills the
 * list, loads the URLs and registers the receiver before the user can tap, and onDestroy stops the
 * poll and unregisters the receiver.
 */
package alquran.full.khalidlgalil22.audio;

import alquran.full.khalidlgalil22.audio.Adapters.AdapterApps;
import alquran.full.khalidlgalil22.audio.Helper.AppPreferences;
import alquran.full.khalidlgalil22.audio.RecyclerData.DataApps;
import alquran.full.khalidlgalil22.audio.database.prefs.AdsPref;
import alquran.full.khalidlgalil22.audio.utils.AdNetwork;
import alquran.full.khalidlgalil22.audio.utils.Constant;
import alquran.full.khalidlgalil22.audio.utils.GDPR;
import alquran.full.khalidlgalil22.audio.utils.Tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class mlist extends AppCompatActivity {

    private static final String TAG = "mlist";
    private DrawerLayout drawerLayout;
    AdapterApps adapterApps;
    SurahListAdapter adapter;
    Intent playerIntent;
    String number_k;
    AlertDialog dialog,dialog_wait, dialogfailed;
    private List<String> surahUrlsList;
    static final public String ItemsPosition = "from_services";
    String name,icon,package_name;
    ImageView back, background,mini;
    Tools tools;
    /**
     * Runs the connectivity poll on the main thread; onDestroy removes all of its callbacks.
     */
    Handler time = new Handler();
    ConsentForm consentForm;
    AdsPref adsPref;
    private AppPreferences appPreferences;
    List<DataApps> myNewData;
    private ConsentInformation consentInformation;
    String surahNameStr,surahVerseCountStr,surahTypeStr, surahUrlStr;
    /**
     * Copied from the adapter so the click handler reads the same arrays the rows display, by the
     * same index.
     */
    private String[] surahNamesEng, surahNamesArb, surahVerseCounts, surahTypes, surahTotalVerses;
    boolean appRunning;
    int qariIndex;
    AdNetwork adNetwork;
    LocalBroadcastManager broadcastManager = null;
    IntentFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = new AppPreferences(getApplicationContext());
        appPreferences.isAcceptPrivacy();
        setContentView(R.layout.activity3);
        Tools.darkStatusBar(this, true);

        adsPref = new AdsPref(this);
        // StartApp is set up only when ads are "on" and the type is "startapp"; initAdNetwork
        // repeats this check before setting StartApp consent and turning off its splash.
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

        // Banner, interstitial and native ads all load through the AdNetwork built just above,
        // which must exist before these calls.
        adNetwork.loadBannerAdNetwork(1);
        adNetwork.loadInterstitialAdNetwork(1);
        adNetwork.loadNativeAdNetwork(1);

        drawerLayout = findViewById(R.id.drawer_layout);
        Config.status_quran = "on";
        // Starts the connectivity poll, which keeps running until onDestroy clears the `time`
        // handler.
        buildConnectionDialog();
        mini = findViewById(R.id.minimize);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewAnimation(back);
                finish();
            }
        });
        mini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });



        Intent intent = this.getIntent();
        qariIndex = 1;
        appRunning = true;

        // One intent is reused for every launch, so extras written earlier stay on it unless a
        // later putExtra overwrites the same key.
        playerIntent = new Intent(this, Player2.class);
        initView();
        // The URL list is filled here, before any tap can reach the click handler that reads it.
        generateLinks();

        if (intent != null) {
            try {
                // getStringExtra returns null when the extra is missing, so equals throws; the
                // catch below swallows it and Player2 does not open. An empty string also skips
                // the launch.
                if (!getIntent().getStringExtra("surah_name").equals("")) {
                    playerIntent.putExtra("surah_name", intent.getStringExtra("surah_name"));
                    playerIntent.putExtra("surah_name1", intent.getStringExtra("surah_name1"));
                    playerIntent.putExtra("surah_versus", intent.getStringExtra("surah_versus"));
                    playerIntent.putExtra("surah_url", intent.getStringExtra("surah_url"));
                    startActivity(playerIntent);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registers the next/previous receiver. It is unregistered in onBackPressed() and
        // onDestroy().
        setPlayer();
    }


    public void buildConnectionDialog()
    {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialogue_no_connection, null);
        alertDialogBuilder.setView(dialogView);
        // Back and outside taps cannot dismiss the dialog, so it closes only through refresh or
        // close.
        alertDialogBuilder.setCancelable(false);

        dialog = alertDialogBuilder.create();
        Window window =dialog.getWindow();
        // A colour value of 0 is fully transparent, so only the inflated layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));


        Button refresh = dialogView.findViewById(R.id.refresh);
        ProgressBar progress = dialogView.findViewById(R.id.progress_bar);


        TextView close = dialogView.findViewById(R.id.colose);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress.setVisibility(View.VISIBLE);
                // The dialog closes 500 ms after a successful check; while still offline it stays
                // open with the progress bar showing.
                if (checkConnection())
                {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Closing the dialog also ends the activity, since the list cannot be used
                // offline.
                finish();
            }
        });

        // Re-checks the connection every 1.5 seconds and shows the dialog while offline
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // The isFinishing check keeps the dialog from being shown on an activity that is
                // closing.
                if (!checkConnection() && !isFinishing()) {
                    dialog.show();
                }
                // Reposts itself whatever the result, so polling goes on until onDestroy removes
                // the callbacks.
                time.postDelayed(this, 1500);
            }
        };
        // A delay of 0 runs the first check on the next turn of the main loop, not inside this
        // call.
        time.postDelayed(runnable, 0);

        checkConnection();
    }

    /**
     * Returns true for any Wi-Fi or mobile network, whether or not it is connected yet. For other
     * types it returns isConnectedOrConnecting, so a disconnected ethernet network gives false.
     * With no active network it returns false.
     */
    private boolean checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        if (net != null) {
            if (net.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
            else if (net.getType() == ConnectivityManager.TYPE_MOBILE)
                return true;
            else
                return net != null && net.isConnectedOrConnecting();

        }
        return false;
    }





    private void initView() {
        ListView listView = findViewById(R.id.surahs_list);
        adapter = new SurahListAdapter(this);
        listView.setAdapter(adapter);
        surahNamesEng = adapter.getSurahNameEng();
        surahNamesArb = adapter.getSurahNamesArb();
        surahTotalVerses = adapter.getSurahTotalVerses();
        surahVerseCounts = adapter.getSurahVerseCounts();
        surahTypes = adapter.getSurahTypes();




        // Position i indexes the adapter arrays and surahUrlsList, so the URL array must have an
        // entry for each row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The receiver below reads this static index when stepping to the next or previous
                // surah.
                PlayerService.currentSurahIndex = i;
                playerIntent.putExtra("surah_name", surahNamesArb[i]);
                playerIntent.putExtra("surah_name1", surahVerseCounts[i]);
                playerIntent.putExtra("surah_name2", surahTypes[i]);

                playerIntent.putExtra("surah_versus", surahTotalVerses[i]);
                playerIntent.putExtra("surah_url", surahUrlsList.get(i));
                startActivity(playerIntent);
                // startActivity only queues the launch, so the list is in place in PlayerService
                // before Player2 starts and before any next or previous broadcast.
                PlayerService.surahList = surahUrlsList;

                // Shows an interstitial after each tap, with the interval taken from AdsPref.
                adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
            }
        });
    }



    private void generateLinks() {
            // Arrays.asList gives a fixed-size list backed by the Database array, so get(i) lines
            // up with row i.
            surahUrlsList = Arrays.asList(Database.surahOnlineUrls);
    }


    private void print(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the connectivity poll and the next/previous receiver with the screen.
        time.removeCallbacksAndMessages(null);
        broadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent through the same in-process
     * manager arrive here.
     */
    private void setPlayer() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        filter = new IntentFilter();
        filter.addAction("action_previous");
        filter.addAction("action_next");

        broadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // The action is matched without regard to case.
            if (action.equalsIgnoreCase("action_next")) {
                try {
                    // The bound check runs before shuffle, so at index 113 even shuffle stops. For
                    // example, index 112 steps to 113 and plays, and index 113 shows the
                    // last-surah toast.
                    if (PlayerService.currentSurahIndex < 113) {
                        if (PlayerService.isShuffleOn) {
                            // Shuffle replaces the step with a random index from 0 to 113, which
                            // may equal the current one.
                            PlayerService.currentSurahIndex = getRandomIndex();
                        } else {
                            PlayerService.currentSurahIndex++;
                        }
                        // Name, verse count and type come from the Database arrays, and the URL
                        // from PlayerService.surahList, all at the new index. Any exception here
                        // is caught and reported with a toast.
                        PlayerService.startAction(mlist.this, "action_play", Database.surahNamesArb[PlayerService.currentSurahIndex], Database.surahVerseCounts[PlayerService.currentSurahIndex], Database.surahTypes[PlayerService.currentSurahIndex], PlayerService.surahList.get(PlayerService.currentSurahIndex));
                        PlayerService.totalVerses = "0";
                    } else {
                        print("This is the last Surah");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    print("Unable to process request");
                }
                // Runs in every case, even when the index did not move or the step failed.
                setValues();
            } else if (action.equalsIgnoreCase("action_previous")) {
                try {
                    // Index 0 blocks the step in both normal and shuffle mode, so shuffle never
                    // starts from the first surah.
                    if (PlayerService.currentSurahIndex > 0) {
                        if (PlayerService.isShuffleOn) {
                            PlayerService.currentSurahIndex = getRandomIndex();
                        } else {
                            PlayerService.currentSurahIndex--;
                        }
                        PlayerService.startAction(mlist.this, "action_play", Database.surahNamesArb[PlayerService.currentSurahIndex], Database.surahVerseCounts[PlayerService.currentSurahIndex], Database.surahTypes[PlayerService.currentSurahIndex], PlayerService.surahList.get(PlayerService.currentSurahIndex));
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
    private void setValues() {
        // Copies PlayerService's stream name, verse count, type and URL into this activity's
        // fields 500 ms later on the main thread, not at the moment of the step.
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

    public void ViewAnimation(View view) {
        // Press feedback: shrinks the view to 90% and restores full size after 70 ms.
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
        }, 70);
    }


    private void initAdNetwork() {
        if (adsPref.getAdStatus().equals("on")) {
            // Any ad type other than these three does no SDK setup.
            switch (adsPref.getAdType()) {
                case "admob":
                    // The listener logs one pair of lines for each mediation adapter in the status
                    // map.
                    MobileAds.initialize(this, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                            for (String adapterClass : statusMap.keySet()) {
                                AdapterStatus status = statusMap.get(adapterClass);
                                Log.d(TAG, String.format(
                                        "Adapter name: %s, Description: %s, Latency: %d",
                                        adapterClass, status.getDescription(), status.getLatency()));
                                Log.d(TAG, "FAN open bidding with AdMob as mediation partner selected");
                            }
                        }
                    });
                    // Called right after MobileAds.initialize returns, without waiting for its
                    // completion callback.
                    GDPR.updateConsentStatus(this);
                    break;

                case "startapp":
                    StartAppSDK.setUserConsent(this,
                            "pas",
                            System.currentTimeMillis(),
                            true);
                    StartAppAd.disableSplash();
                    break;

                case "applovin":
                    AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
                    AppLovinSdk.getInstance( this ).initializeSdk( new AppLovinSdk.SdkInitializationListener(){
                        @Override
                        public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                        }
                    } );

                    String sdkKey = AppLovinSdk.getInstance( getApplicationContext( ) ).getSdkKey( );
                    // Compares the SDK's key with the applovin_sdk_key string resource; a mismatch
                    // is only logged.
                    if ( !sdkKey.equals( getString( R.string.applovin_sdk_key ) ) ) {
                        Log.e(TAG, "AppLovin ERROR : Please update your sdk key in the manifest file." );
                    }

                    break;

                default:
                    break;
            }
        }
    }



    /**
     * consentInformation is set only by updateConsentStatus, which must run first or this call
     * throws NullPointerException.
     */
    private void checkConsentFormAndLoad() {
        if (consentInformation.isConsentFormAvailable()) {
            loadForm();
        }
    }

    public void updateConsentStatus() {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();

        // Update the consent status
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // On a successful update the form loads only if one is available; a failed update goes to
        // ignoreFormError.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // Consent information has been updated
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    }
                },
                mlist::ignoreFormError);
    }

    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    this.consentForm = consentForm;
                    // The form is shown only while consent is REQUIRED. Dismissing it calls
                    // loadForm again, which shows it again only if the status is still REQUIRED,
                    // so the loop ends once consent is given.
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(
                                this,
                                formError -> {
                                    // Consent form has been dismissed
                                    loadForm();
                                }
                        );
                    }
                },
                mlist::ignoreFormError
        );
    }

    private static void ignoreFormError(FormError formError) {
        // Errors are ignored
    }

    private int getRandomIndex() {
        Random random = new Random();
        // nextInt(114) returns 0 to 113 inclusive, the same range the next and previous bounds
        // use.
        return random.nextInt(114);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try
        {
            // Stops next and previous broadcasts from reaching this activity after Back, and any
            // exception from unregistering is caught and printed.
            if (broadcastManager != null)
            {
                broadcastManager.unregisterReceiver(mBroadcastReceiver);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



}
