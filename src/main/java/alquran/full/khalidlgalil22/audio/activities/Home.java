/*
 * Runs the app's home screen. On creation it starts PlayerService in the foreground if it is not
 * already running, copies ad timing settings and a link from the "setting" preferences into public
 * static fields, and, until the user accepts the privacy dialog, runs the platform consent flow.
 * It then sets up the ad SDK chosen by AdsPref and wires each tile to open another screen and
 * request an interstitial from AdNetwork. Back presses close the drawer first, then pop fragments,
 * and otherwise show an exit panel. The panel's Exit button finishes the activity and sends
 * PlayerService a stop action. The lifecycle methods pause, resume or destroy the banner view that
 * matches the configured ad type.
 */
package alquran.full.khalidlgalil22.audio.activities;

import alquran.full.khalidlgalil22.audio.ActivitySettings;
import alquran.full.khalidlgalil22.audio.AdkarActivity;
import alquran.full.khalidlgalil22.audio.Config;
import alquran.full.khalidlgalil22.audio.Helper.AppPreferences;
import alquran.full.khalidlgalil22.audio.MenuList;
import alquran.full.khalidlgalil22.audio.PlayerService;
import alquran.full.khalidlgalil22.audio.R;
import alquran.full.khalidlgalil22.audio.database.prefs.AdsPref;
import alquran.full.khalidlgalil22.audio.database.prefs.SharedPref;
import alquran.full.khalidlgalil22.audio.mlist;
import alquran.full.khalidlgalil22.audio.mlistapp;
import alquran.full.khalidlgalil22.audio.utils.AdNetwork;
import alquran.full.khalidlgalil22.audio.utils.Constant;
import alquran.full.khalidlgalil22.audio.utils.GDPR;
import alquran.full.khalidlgalil22.audio.utils.Tools;
import alquran.full.khalidlgalil22.audio.webviewactivity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.applovin.sdk.AppLovinSdk;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class Home extends AppCompatActivity {
    private static final String TAG = "Home";
    /**
     * The four statics are overwritten on every onCreate from the "setting" preferences, so they
     * hold whatever was stored at the latest Home creation. The defaults are 0 or "0" when a key
     * is missing.
     */
    public static int TimerRate;
    public static int intTimer;
    public static String LiveTimer;
    public static String QuranLink;
    /**
     * Set to true by initializeMobileAdsSdk each time consent reports that ads may be requested.
     * getAndSet leaves it true however many times that happens.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    /**
     * Destroyed in onDestroy only when the ad type is "facebook", the FAN banner id is not "0",
     * and the reference is non-null.
     */
    com.facebook.ads.AdView fanAdView;
    AlertDialog mAlertDialog;
    // animation
    Animation top, bottom, role, bottom2, role2;

    // ico
    ImageView logoico, saaaid;
    ImageView saaaid2;
    ImageView saaaid3;
    ImageView saaaid4;
    ImageView saaaid5;
    ImageView saaaid6;
    ImageView saaaid7;
    ImageView saaaid8;
    ImageView saaaid9;
    ImageView saaaid10;
    ConsentForm consentForm;
    AdsPref adsPref;
    LinearLayout lyt_exit;
    Tools tools;
    View lyt_dialog;
    AdNetwork adNetwork;
    /**
     * Paused, resumed and destroyed by the lifecycle methods only when the ad type is "admob", the
     * banner id is not "0", and the reference is non-null.
     */
    AdView adView;
    SharedPref sharedPref;
    /**
     * Cancelled by the rating bar listener after a high rating, but only when it is non-null.
     */
    AlertDialog ratingAlert;
    private ConsentInformation consentInformation;
    private RelativeLayout start;
    private RelativeLayout startnit;
    private RelativeLayout startapp;
    private RelativeLayout facebook;

    private RelativeLayout setting;
    private RelativeLayout share_app;
    private DrawerLayout drawerLayout;
    private RelativeLayout Adkar;
    private RelativeLayout Banner_view;
    private AppPreferences appPreferences;
    /**
     * Created and shown by setPrivacyAlert, and cancelled when the user presses accept.
     */
    private AlertDialog privacyAlert;
    private RelativeLayout oursite;
    private RelativeLayout rate;
    private SharedPreferences sharedPreferences;
    private RelativeLayout action_share;
    private RelativeLayout action_rate_us;
    private RelativeLayout policy;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.home);



        // The platform expects a service started with startForegroundService to call
        // startForeground soon after, or it is stopped. The running check keeps a second start
        // request from reaching an already running PlayerService.
        if (!foregroundServiceRunning()) {
            Intent startServiceIntent = new Intent(Home.this, PlayerService.class);
            startForegroundService(startServiceIntent);
        }

        sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
        LiveTimer = sharedPreferences.getString("ad_time","0");
        QuranLink = sharedPreferences.getString("quran_link","0");
        TimerRate = sharedPreferences.getInt("ad_time_rate",0);
        // Integer.parseInt throws NumberFormatException, failing onCreate, if ad_time holds text
        // that is not a whole number such as "1.5". The default "0" gives 0.
        intTimer = Integer.parseInt(LiveTimer);

        sharedPref = new SharedPref(this);

        adsPref = new AdsPref(this);


        appPreferences = new AppPreferences(getApplicationContext());
        // The privacy check repeats on every launch until the accept button stores the flag.
        if (!appPreferences.isAcceptPrivacy()) {
            setPrivacyAlert();

            // Set tag for under age of consent. false means users are not under
            // age.
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            // The request runs asynchronously. On success the form is loaded and shown only if the
            // platform says one is required. After the form closes, or fails, the code checks
            // canRequestAds again. Errors from the update itself are ignored.
            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    () -> {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                this,
                                loadAndShowError -> {
                                    if (consentInformation.canRequestAds()) {
                                        initializeMobileAdsSdk();
                                    }
                                });
                    },
                    requestConsentError -> {
                        // Consent gathering failed.
                    });

            // This check runs at once, against consent stored in an earlier session, so ads can be
            // allowed before the update above returns. initializeMobileAdsSdk may therefore run
            // twice, which only sets the flag again.
            if (consentInformation.canRequestAds()) {
                initializeMobileAdsSdk();
            }
        }


        // The app id comes from AdsPref, so the SDK is only initialised when ads are on and the
        // chosen type is "startapp".
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("startapp")) {
            StartAppSDK.init(this, adsPref.getStartappAppID(), false);
            StartAppSDK.setTestAdsEnabled(false);

        }

        // Every findViewById call below resolves against this activity8 layout, which replaces the
        // home layout set earlier.
        setContentView(R.layout.activity8);
        StartAppAd.disableSplash();
        StartAppSDK.setTestAdsEnabled(true);



        // AdNetwork is built before initAdNetwork runs the SDK set-up, and the three load calls
        // come after both.
        adNetwork = new AdNetwork(this);
        initAdNetwork();

        // Must run after setContentView(activity8): it looks up lyt_exit, which showExitDialog and
        // onBackPressed later dereference.
        initExitDialog();

        // Stays true until onDestroy sets it back to false.
        Constant.is_app_open = true;
        tools = new Tools(this);

        // The same argument 1 is passed to every showInterstitialAdNetwork call in the click
        // listeners below.
        adNetwork.loadBannerAdNetwork(1);
        adNetwork.loadInterstitialAdNetwork(1);
        adNetwork.loadNativeAdNetwork(1);

        drawerLayout = findViewById(R.id.drawer_layout);


        Adkar = findViewById(R.id.adkar_view);
        startnit = findViewById(R.id.startnit);
        startapp = findViewById(R.id.startapp);
        oursite = findViewById(R.id.oursite);
        setting = findViewById(R.id.setting);
        policy = findViewById(R.id.policy);
        action_share = findViewById(R.id.action_share);
        action_rate_us = findViewById(R.id.action_rate_us);


        top = AnimationUtils.loadAnimation(this, R.anim.top);
        bottom = AnimationUtils.loadAnimation(this, R.anim.bottom);
        role = AnimationUtils.loadAnimation(this, R.anim.role);
        role2 = AnimationUtils.loadAnimation(this, R.anim.role2);
        bottom2 = AnimationUtils.loadAnimation(this, R.anim.bottom2);



        saaaid = findViewById(R.id.saaaid);
        saaaid2 = findViewById(R.id.saaaid2);
        saaaid3 = findViewById(R.id.saaaid3);
        saaaid4 = findViewById(R.id.saaaid4);
        saaaid5 = findViewById(R.id.saaaid5);
        saaaid6 = findViewById(R.id.saaaid6);
        saaaid7 = findViewById(R.id.saaaid7);
        saaaid8 = findViewById(R.id.saaaid8);
        saaaid9 = findViewById(R.id.saaaid9);
        saaaid10 = findViewById(R.id.saaaid10);
        logoico = findViewById(R.id.logoico);

        logoico.setAnimation(bottom2);

        // All ten saaaid views share the single bottom Animation instance.
        saaaid.setAnimation(bottom);
        saaaid2.setAnimation(bottom);
        saaaid3.setAnimation(bottom);
        saaaid4.setAnimation(bottom);
        saaaid5.setAnimation(bottom);
        saaaid6.setAnimation(bottom);
        saaaid7.setAnimation(bottom);
        saaaid8.setAnimation(bottom);
        saaaid9.setAnimation(bottom);
        saaaid10.setAnimation(bottom);

        start = findViewById(R.id.start);
        findViewById(R.id.download_btn).setVisibility(View.GONE);
        facebook = findViewById(R.id.linear_facebook);
        share_app = findViewById(R.id.action_share);

        // Each tile follows the same pattern: a short press animation, start the target activity,
        // then ask AdNetwork for an interstitial with the interval stored in AdsPref.
        startnit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewAnimation(startnit);
                startActivity(new Intent(getApplicationContext(), mlist.class));
                adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
            }
        });





        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewAnimation(start);
                startActivity(new Intent(getApplicationContext(), MenuList.class));
                adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
            }
        });


        startapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewAnimation(startapp);
                startActivity(new Intent(getApplicationContext(), mlistapp.class));
                adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
            }
        });



        Adkar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewAnimation(Adkar);
                startActivity(new Intent(getApplicationContext(), AdkarActivity.class));
                adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
            }
        });

        oursite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewAnimation(oursite);
                startActivity(new Intent(getApplicationContext(), webviewactivity.class));
                adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewAnimation(setting);
                startActivity(new Intent(getApplicationContext(), ActivitySettings.class));
                adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
            }
        });

        // The URI comes from the privacy_link string resource and is opened by whatever app
        // handles ACTION_VIEW for it.
        policy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewAnimation(policy);
                Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(getString(R.string.privacy_link)));
                startActivity(intent);
                adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
            }
        });

        // Opens the my_developer_name string resource as an ACTION_VIEW URI. Unlike the other
        // tiles, it makes no interstitial request.
        findViewById(R.id.startapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewAnimation(startapp);
                Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(getString(R.string.my_developer_name)));
                startActivity(intent);

            }
        });



        /*Share*/
        findViewById(R.id.action_share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewAnimation(action_share);
                shareIt();
            }

            // Builds a plain-text ACTION_SEND whose text is the Play Store details link for this
            // package. FLAG_ACTIVITY_NEW_DOCUMENT lets the target open as its own task entry, and
            // the chooser lets the user pick the app.
            private void shareIt() {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share " + getResources().getString(R.string.app_name));
                String shareText = "https://play.google.com/store/apps/details?id=" + getPackageName();
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(sendIntent, "Share link!"));
            }
        });


        /*RATE APP*/
        findViewById(R.id.action_rate_us).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewAnimation(action_rate_us);
                // Without a store app the store's web page opens, as in getRateUs.
                try {
                    startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.GG_APPS + getPackageName())));
                }


            }

        });


        /*FACEBOOK*/
        facebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ViewAnimation(facebook);
                inFacebook();
            }

        });




    }



    private void inFacebook() {
        try {
            int versionCode = getApplicationContext().getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (!Config.facebookID.isEmpty()) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://page/" + Config.facebookID)));
            } else if (versionCode >= 3002850 && !Config.facebookUrl.isEmpty()) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://facewebmodal/f?href=" + Config.facebookUrl)));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Config.facebookUrl)));
            }

        } catch (PackageManager.NameNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Config.facebookUrl)));
        }
    }


    /**
     * The do-nothing listeners make the panel and its dialog consume taps, so touches on the
     * overlay do not reach the views beneath it.
     */
    public void initExitDialog() {
        lyt_exit = findViewById(R.id.lyt_exit);
        lyt_dialog = findViewById(R.id.lyt_dialog);
        lyt_exit.setOnClickListener(view -> {
            // do nothing
        });
        lyt_dialog.setOnClickListener(view -> {
            // do nothing
        });
        findViewById(R.id.txt_cancel).setOnClickListener(view -> showExitDialog(false));
        // Minimize hides the panel and then opens the store page through getRateUs.
        findViewById(R.id.txt_minimize).setOnClickListener(view -> {
            showExitDialog(false);
            getRateUs();
        });
        // The 300 ms delay runs on the main looper. finish is called before the service check, and
        // if PlayerService is running it receives an intent with action "action_stop" through
        // startService.
        findViewById(R.id.txt_exit).setOnClickListener(view -> new Handler(Looper.getMainLooper()).postDelayed(() -> {
            finish();
            if (isServiceRunning()) {
                // If the service is running, stop it
                Intent stopIntent = new Intent(this, PlayerService.class);
                stopIntent.setAction("action_stop");
                startService(stopIntent);
                Log.d(TAG, "Radio service is running");

            } else {
                // If the service is not running, do nothing
                Log.d(TAG, "Radio service is not running");
            }
        }, 300));

        // The rating bar sits in the exit layout, so it is wired here together with the panel
        // buttons.
        RatingBar ratingBar = findViewById(R.id.ratingbar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser is true only for user changes. A rating of 4 stars or more opens the
                // store page and closes ratingAlert if one exists.
                if (fromUser && rating >= 4) {
                    getRateUs();
                    if (ratingAlert != null)
                        ratingAlert.cancel();
                }
            }
        });





    }

    /**
     * The dialog cannot be cancelled, so only the accept button closes it. getWindow is read after
     * show, and requireNonNull throws if no window exists. Accepting stores the flag that onCreate
     * checks, so neither the dialog nor the consent request appears on later launches.
     */
    private void setPrivacyAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewPrivacy = getLayoutInflater().inflate(R.layout.consent_privacy, null);
        builder.setView(viewPrivacy).setCancelable(false);
        privacyAlert = builder.create();
        privacyAlert.show();
        Objects.requireNonNull(privacyAlert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        viewPrivacy.findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appPreferences.setAcceptPrivacy(true);
                try {


                    // Records PERSONALIZED consent in the older consent library. Any exception is
                    // only printed, so the dialog still closes.
                    com.google.ads.consent.ConsentInformation consentInformation =
                            com.google.ads.consent.ConsentInformation.getInstance(getApplicationContext());
                    consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (privacyAlert != null) {
                    privacyAlert.cancel();
                }
            }
        });
        // The consent button opens the policy but leaves the dialog open.
        viewPrivacy.findViewById(R.id.consent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenPrivacy();
            }
        });
    }

    /**
     * Opens Config.privacy_policy_url in a new, cleared task. isAvailable is checked first, so
     * when no app can view the URL a toast with Config.NotAvailableMessage is shown instead of an
     * exception.
     */
    public void OpenPrivacy() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.privacy_policy_url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (isAvailable(intent)) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), Config.NotAvailableMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True when at least one activity matches the intent with MATCH_DEFAULT_ONLY, which counts
     * only activities that accept the default category used by startActivity.
     */
    public boolean isAvailable(Intent intent) {
        final PackageManager mgr = getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Nothing is set up when the ad status is not "on" or the type matches none of the cases.
     */
    private void initAdNetwork() {
        if (adsPref.getAdStatus().equals("on")) {
            switch (adsPref.getAdType()) {
                case "admob":
                    // The completion callback only logs each mediation adapter's description and
                    // latency.
                    MobileAds.initialize(this, initializationStatus -> {
                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                        for (String adapterClass : statusMap.keySet()) {
                            AdapterStatus status = statusMap.get(adapterClass);
                            Log.d(TAG, String.format("Adapter name: %s, Description: %s, Latency: %d",
                                    adapterClass, status.getDescription(), status.getLatency()));
                            Log.d(TAG, "FAN open bidding with AdMob as mediation partner selected");

                        }
                    });

                    GDPR.updateConsentStatus(this);
                    break;

                case "applovin":
                    // Selects the "max" mediation provider before initialisation, with an empty
                    // completion callback. It then compares the SDK key that the SDK reports with
                    // the applovin_sdk_key resource and logs an error when they differ.
                    AppLovinSdk.getInstance(this).setMediationProvider("max");
                    AppLovinSdk.getInstance(this).initializeSdk(config -> {
                    });

                    String sdkKey = AppLovinSdk.getInstance(getApplicationContext()).getSdkKey();
                    if (!sdkKey.equals(getString(R.string.applovin_sdk_key))) {
                        Log.e("Home", "AppLovin ERROR : Please update your sdk key in the manifest file.");
                    }
                    Log.d("Home", "AppLovin SDK Key loaded");

                    break;

                case "startapp":
                    // Records consent as true with the current time as its timestamp.
                    StartAppSDK.setUserConsent(this,
                            "pas",
                            System.currentTimeMillis(),
                            true);
                    StartAppAd.disableSplash();
                    break;

                default:
                    break;
            }


        }

    }




    /**
     * Requests fresh consent information with default parameters, then loads the form only when
     * the platform reports that one is available. Request errors are ignored.
     */
    public void updateConsentStatus() {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    }
                },
                requestConsentError -> {
                    // Consent gathering failed.
                });

    }

    /**
     * The loaded form is kept in the consentForm field but shown only while the status is
     * REQUIRED. Its dismissal callback calls loadForm again, so the form reappears until the
     * status is no longer REQUIRED. Load errors are ignored.
     */
    public void loadForm() {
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
                }
        );

    }


    /**
     * Tries the Config.GGMarket URI with the package name first. When no app handles it,
     * ActivityNotFoundException leads to the Config.GG_APPS web address instead.
     */
    public void getRateUs() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Config.GGMarket + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.GG_APPS + getPackageName())));
        }

    }



    /**
     * Scans the running services and compares each class name with PlayerService. Since Android 8
     * getRunningServices reports only the caller's own services, which is enough here because
     * PlayerService belongs to this app.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (PlayerService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }




    /**
     * Only toggles the lyt_exit overlay between VISIBLE and GONE. It needs initExitDialog to have
     * run first.
     */
    public void showExitDialog(boolean show) {
        if (show)
            lyt_exit.setVisibility(View.VISIBLE);
        else
            lyt_exit.setVisibility(View.GONE);
    }

    /**
     * Collects each storage permission not yet granted and requests them together under
     * REQUEST_CODE. It returns false whenever a request was made, and true only when both
     * permissions were already granted. The user's answer arrives later in
     * onRequestPermissionsResult.
     */
    private boolean checkPermissionsSTORAGE(int REQUEST_CODE) {
        int READ_STORAGE_permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int WRITE_STORAGE_permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (READ_STORAGE_permissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (WRITE_STORAGE_permissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), REQUEST_CODE);
            return false;
        }
        return true;
    }



    /**
     * Shrinks the view to 90% and restores full size 40 ms later. The no-argument Handler uses the
     * calling thread's looper, which is the main thread in these click listeners.
     */
    public void ViewAnimation(final View view) {

        view.setScaleX(0.9f);
        view.setScaleY(0.9f);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setScaleX(1f);
                view.setScaleY(1f);

            }
        }, 40);

    }


    @Override
    public void onBackPressed() {
        // Order matters: an open drawer is closed first, then any fragment back stack is popped.
        // The exit panel appears only when neither applies.
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (count != 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            // exit app
            lyt_exit.setVisibility(View.VISIBLE);
            showExitDialog(true);
        }
    }


    /**
     * Only an "admob" banner with an id other than "0" is paused. Other ad types have no pause
     * step here.
     */
    public void onPause() {
        if (adsPref.getAdStatus().equals("on")) {
            if (adsPref.getAdType().equals("admob")) {
                if (!adsPref.getAdMobBannerId().equals("0")) {
                    if (adView != null) {
                        adView.pause();
                    }
                }
            }
        }
        super.onPause();
    }

    /**
     * Mirrors onPause, resuming the same banner under the same three conditions.
     */
    public void onResume() {
        if (adsPref.getAdStatus().equals("on")) {
            if (adsPref.getAdType().equals("admob")) {
                if (!adsPref.getAdMobBannerId().equals("0")) {
                    if (adView != null) {
                        adView.resume();
                    }
                }
            }
        }
        super.onResume();
    }


    /**
     * is_app_open is cleared before any ad cleanup, so it is false even if that cleanup throws.
     */
    protected void onDestroy() {
        Constant.is_app_open = false;
        if (adsPref.getAdStatus().equals("on")) {
            if (adsPref.getAdType().equals("admob")) {
                if (!adsPref.getAdMobBannerId().equals("0")) {
                    if (adView != null) {
                        adView.destroy();
                    }
                }
            } else if (adsPref.getAdType().equals("facebook")) {
                if (!adsPref.getFanBannerUnitId().equals("0")) {
                    if (fanAdView != null) {
                        fanAdView.destroy();
                    }
                }
            }
        }

        super.onDestroy();
    }



    /**
     * Returns the AssetManager of the current Resources.
     */
    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }


    /**
     * Only sets the flag; the ad SDKs themselves are initialised in initAdNetwork.
     */
    private void initializeMobileAdsSdk() {
        isMobileAdsInitializeCalled.getAndSet(true);

    }

    /**
     * Uses the same running-service scan as isServiceRunning. onCreate calls it to decide whether
     * to start PlayerService.
     */
    public boolean foregroundServiceRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo serviceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (PlayerService.class.getName().equals(serviceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }




}
