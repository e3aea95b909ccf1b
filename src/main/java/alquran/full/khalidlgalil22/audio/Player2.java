/*
 * Runs the playback screen for one surah streamed by PlayerService, and shares state with it
 * through the service's static fields. onCreate reads the surah name, verse count, type and URL
 * from the launching intent and binds the views. It registers a local broadcast receiver for
 * service events, then starts playback only when the URL differs from the one the service already
 * holds. Transport buttons send commands through PlayerService.startAction, and seek-bar drags go
 * out as a local broadcast. Ad SDK setup follows AdsPref, and a rating dialog appears after a
 * countdown taken from Home.TimerRate.
 */
package alquran.full.khalidlgalil22.audio;

import alquran.full.khalidlgalil22.audio.Helper.AppPreferences;
import alquran.full.khalidlgalil22.audio.activities.Home;
import alquran.full.khalidlgalil22.audio.database.prefs.AdsPref;
import alquran.full.khalidlgalil22.audio.utils.AdNetwork;
import alquran.full.khalidlgalil22.audio.utils.Constant;
import alquran.full.khalidlgalil22.audio.utils.GDPR;
import alquran.full.khalidlgalil22.audio.utils.Tools;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.Arrays;
import java.util.Map;

/**
 * Handles the previous, play, next and download buttons in onClick; the other controls use their
 * own anonymous listeners.
 */
public class Player2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate. SURAH_URL must be present, because onCreate calls equals
     * on the value it reads.
     */
    public static final String SURAH_URL = "surah_url";
    public static final String SURAH_NAME = "surah_name";
    public static final String SURAH_TYPE = "surah_name2";
    public static final String SURAH_VERSE_COUNT = "surah_name1";
    public static final String SURAH_VERSES = "surah_versus";
    private static final String TAG = "Player2";
    /**
     * Built at the end of onCreate; its fileName and downloadURL are rewritten whenever the
     * service reports a previous or next track.
     */
    DownloadDialog downloadDialog;
    /**
     * Assigned in onCreate before setPlayer registers the receiver; it both receives service
     * events and sends seek requests.
     */
    LocalBroadcastManager broadcastManager = null;
    IntentFilter filter;
    ImageView prevBtn, playBtn, mini,back, nextBtn, downloadBtn,background;
    TextView playerTime, surahDuration, surahName, surahVerseCount,surahType;
    String surahNameStr, surahUrlStr;
    String surahTypeStr;
    SeekBar seekBar;
    private String playerTag = "fragment_player";
    RelativeLayout relative_pause;
    ProgressBar progressBar;
    /**
     * Scratch fields overwritten on each getTimeFromSec call.
     */
    int hours,minutes,seconds;
    AdsPref adsPref;
    AdNetwork adNetwork;
    /**
     * Set by showAd, which only ever turns it on.
     */
    private boolean showingAd;
    String surahVerseCountStr;
    ConsentForm consentForm;
    private ConsentInformation consentInformation;
    Tools tools;
    private String[] currentSurahList;
    ImageView logoplayer;
    Animation top;
    Animation bottom;
    Animation rotate;

    private AppPreferences appPreferences;
    private DrawerLayout drawerLayout;
    SharedPreferences.Editor editor;
    /**
     * Created by ratecall only when Home.TimerRate is nonzero, so onDestroy checks it for null
     * before cancelling.
     */
    CountDownTimer countDownTimer;
    boolean is_timer_run;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appPreferences = new AppPreferences(getApplicationContext());
        appPreferences.isAcceptPrivacy();
        setContentView(R.layout.activity5);
        Tools.darkStatusBar(this, true);
        adsPref = new AdsPref(this);
        // Start.io is initialised here with test ads off; initAdNetwork then sets its consent and
        // disables its splash in the same ad-type branch.
        if (adsPref.getAdStatus().equals("on")){
            switch (adsPref.getAdType()){
                case "startapp":
                    StartAppSDK.init(this,adsPref.getStartappAppID(), false);
                    StartAppSDK.setTestAdsEnabled(false);
                    break;
            }
        }
        // The network helper must exist before the three load calls below, and initAdNetwork
        // initialises the chosen SDK before those loads are requested.
        adNetwork = new AdNetwork(this);
        initAdNetwork();
        Constant.is_app_open=true;
        tools = new Tools(this);
        adNetwork.loadBannerAdNetwork(1);
        adNetwork.loadInterstitialAdNetwork(1);
        adNetwork.loadNativeAdNetwork(1);
        drawerLayout = findViewById(R.id.drawer_layout);


        logoplayer = findViewById(R.id.logoplayer);
        top= AnimationUtils.loadAnimation(this,R.anim.top);
        bottom= AnimationUtils.loadAnimation(this,R.anim.bottom);
        rotate = AnimationUtils.loadAnimation(this,R.anim.retate);

        // Only the rotate animation is attached to the logo here.
        logoplayer.setAnimation(rotate);
        // Schedules the rating dialog if a delay is configured.
        ratecall();

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives a brief press effect; finish ends the screen while playback stays with the
                // service.
                ViewAnimation(back);
                finish();


            }
        });

        mini = findViewById(R.id.minimize);
        mini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the user to the home screen instead of finishing, so this activity stays
                // in the back stack and its receiver stays registered. The interstitial call comes
                // first, with the interval from AdsPref.
                Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
                launcherIntent.addCategory(Intent.CATEGORY_HOME);
                launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
                startActivity(launcherIntent);
            }
        });


        Intent i = getIntent();
        Config.status_quran = "on";
        surahTypeStr = i.getStringExtra(SURAH_TYPE);
        surahNameStr = i.getStringExtra(SURAH_NAME);
        surahVerseCountStr = i.getStringExtra(SURAH_VERSE_COUNT);
        surahUrlStr = i.getStringExtra(SURAH_URL);
        // Hands the service the online URL array as a fixed-size list view, so the service's list
        // and this screen refer to the same list.
        currentSurahList = Database.surahOnlineUrls;

        PlayerService.surahList = Arrays.asList(currentSurahList);
        // Order matters: broadcastManager must exist before setPlayer registers the receiver, and
        // initView must bind playBtn and relative_pause before isPlaying changes them.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        initView();
        setPlayer();
        isPlaying(PlayerService.isPlaying);
        // Opening a surah other than the one the service holds stops the service, then sends play
        // 500 ms later with the spinner shown until loaded or play arrives. Reopening the same URL
        // leaves playback running and only hides the spinner if it is already playing.
        if (!surahUrlStr.equals(PlayerService.streamURL)) {
            PlayerService.startAction(this, "action_stop", surahNameStr,surahVerseCountStr,surahTypeStr, surahUrlStr);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayerService.startAction(getApplicationContext(), "action_play", surahNameStr, surahVerseCountStr,surahTypeStr, surahUrlStr);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }, 500);
        } else {
            if (PlayerService.isPlaying) progressBar.setVisibility(View.GONE);
        }
        // The file name joins the surah name, a dash, Database.QARI_NAMES_ARB and
        // Config.AUDIO_Online; after a track change the receiver sets it to the surah name plus
        // Config.AUDIO_Online.
        downloadDialog = new DownloadDialog(this, surahUrlStr,surahNameStr+"-"+Database.QARI_NAMES_ARB+Config.AUDIO_Online);

    }

    /**
     * Needs surahNameStr, surahVerseCountStr and surahTypeStr already read from the intent, since
     * it writes them into the labels.
     */
    private void initView() {
        relative_pause = findViewById(R.id.icon_player_pause);
        playerTime = findViewById(R.id.player_time);
        surahDuration = findViewById(R.id.surah_duration);
        surahName = findViewById(R.id.surah_name);
        surahVerseCount = findViewById(R.id.AyatNumber);
        surahType = findViewById(R.id.type);
        progressBar = findViewById(R.id.progressbar);
        seekBar = findViewById(R.id.player_seekbar);
        prevBtn = findViewById(R.id.previous_btn);
        playBtn = findViewById(R.id.playe_btn);
        nextBtn = findViewById(R.id.next_btn);
        downloadBtn = findViewById(R.id.download_btn);
        surahName.setText(surahNameStr);
        surahVerseCount.setText("عدد آياتها : "+surahVerseCountStr);
        surahType.setText("سورة : "+surahTypeStr);
        playBtn.setOnClickListener(this);
        prevBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        // Only user drags send a seek, so the receiver's own setProgress calls, which report
        // fromUser false, do not echo back as seek requests. The progress value is in the same
        // seconds unit the receiver sets as the bar's maximum.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    broadcastAction("action_seek_to", "" + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        ImageView repeatBtn = findViewById(R.id.repeat_btn);
        ImageView shuffleBtn = findViewById(R.id.shuffle_btn);
        // The icons start from the service's static flags, so they show the state left by any
        // earlier screen.
        if (PlayerService.isRepeatOn) {
            repeatBtn.setImageResource(R.drawable.repeat);
        }
        if (PlayerService.isShuffleOn) {
            shuffleBtn.setImageResource(R.drawable.shuffle);
        }
        repeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each tap flips the shared static flag after swapping the icon, so the icon
                // always shows the state that is about to apply.
                if (PlayerService.isRepeatOn) {
                    repeatBtn.setImageResource(R.drawable.repeat_off);
                } else {
                    repeatBtn.setImageResource(R.drawable.repeat);
                }
                PlayerService.isRepeatOn = !PlayerService.isRepeatOn;
            }
        });
        shuffleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (PlayerService.isShuffleOn) {
                    shuffleBtn.setImageResource(R.drawable.shuffle_off);
                } else {
                    shuffleBtn.setImageResource(R.drawable.shuffle);
                }
                PlayerService.isShuffleOn = !PlayerService.isShuffleOn;
            }
        });
    }


    /**
     * Every command carries the current surah fields, which the receiver updates after previous or
     * next.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.previous_btn:
                PlayerService.startAction(this, "action_previous", surahNameStr, surahVerseCountStr,surahTypeStr, surahUrlStr);
                break;
            case R.id.playe_btn:
                // Chooses the command from the service's isPaused flag rather than from the icon
                // on screen.
                if (!PlayerService.isPaused) {
                    PlayerService.startAction(this, "action_pause", surahNameStr,surahVerseCountStr,surahTypeStr, surahUrlStr);
                } else {
                    PlayerService.startAction(this, "action_play", surahNameStr, surahVerseCountStr,surahTypeStr,surahUrlStr);
                }
                break;
            case R.id.next_btn:
                PlayerService.startAction(this, "action_next", surahNameStr, surahVerseCountStr,surahTypeStr, surahUrlStr);
                break;
            case R.id.download_btn:
                downloadDialog.show();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The receiver is unregistered on back press and again in onDestroy. Leaving through the
        // minimize button keeps it registered.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mBroadcastReceiver);
        }
        try{
            downloadDialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Subscribes to the service's event actions; action_seek_to is left out, so this screen's own
     * seek broadcasts do not come back to its receiver.
     */
    private void setPlayer() {
        filter = new IntentFilter();
        filter.addAction("action_loaded");
        filter.addAction("action_error");
        filter.addAction("action_buffering");
        filter.addAction("action_current_pos");
        filter.addAction("action_play");
        filter.addAction("action_pause");
        filter.addAction("action_previous");
        filter.addAction("action_next");
        filter.addAction("action_stop");
        broadcastManager.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Shows the pause icon and hides the overlay only when the service is playing and not paused;
     * any other mix shows the play icon with the overlay visible.
     */
    private void isPlaying(boolean isPlaying) {
        if (isPlaying && !PlayerService.isPaused) {
            playBtn.setImageResource(R.drawable.pause);
            relative_pause.setVisibility(View.GONE);
        } else {
            playBtn.setImageResource(R.drawable.play);
            relative_pause.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used on stop and when the service reports a total of -100; it also forces the play icon.
     */
    private void resetSeekbarAndTime() {
        seekBar.setProgress(0);
        surahDuration.setText("00:00");
        playerTime.setText("00:00");
        isPlaying(false);
    }

    /**
     * Sends a local broadcast whose payload travels as a string under "action_payload".
     */
    private void broadcastAction(String actionName, String payload) {
        Intent intent = new Intent(actionName);
        intent.putExtra("action_payload", payload);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Dispatches on the action string, ignoring case, for the actions registered in setPlayer.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getAction();
            String payload = intent.getStringExtra("action_payload");
            // Loaded means playback began, so the spinner goes and the pause icon shows.
            if (command.equalsIgnoreCase("action_loaded")) {
                progressBar.setVisibility(View.GONE);
                isPlaying(true);
                showAd();
            } else if (command.equalsIgnoreCase("action_error")) {
                isPlaying(false);
                Toast.makeText(getApplicationContext(),"عذرا لا يوجد إتصال بالأنترنيت",Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                showAd();
            } else if (command.equalsIgnoreCase("action_play")) {
                // The spinner is hidden only if the service reports it is playing, so a play sent
                // while loading keeps it visible.
                if (PlayerService.isPlaying) progressBar.setVisibility(View.GONE);
                isPlaying(true);
            } else if (command.equalsIgnoreCase("action_pause")) {
                isPlaying(false);
            } else if (command.equalsIgnoreCase("action_stop")) {
                isPlaying(false);
                resetSeekbarAndTime();
            } else if (command.equalsIgnoreCase("action_current_pos")) {
                // Both the payload and the "total" extra are whole seconds sent as strings. For
                // example, payload "75" with total "3725" sets max 3725 and progress 75 and shows
                // "01:02:05" and "01:15". A null total or a non-numeric string makes parseInt
                // throw, which the catch absorbs with the screen unchanged.
                try {
                    if (payload != null) {
                        int current = Integer.parseInt(payload);
                        int seekBarMax=Integer.parseInt(intent.getStringExtra("total"));
                        // The value -100 for total is treated as no track and resets the bar and
                        // both times.
                        if (seekBarMax==-100){
                            resetSeekbarAndTime();
                        }else {
                            seekBar.setMax(seekBarMax);
                            seekBar.setProgress(current);
                            seekBar.setVisibility(View.VISIBLE);
                            String totalDuration=getTimeFromSec(seekBarMax);
                            String currentTime = getTimeFromSec(current);
                            surahDuration.setText(totalDuration);
                            playerTime.setText(currentTime);
                        }

                    } else {
                         // A position update without a payload hides the seek bar; the next valid
                         // update shows it again.
                         seekBar.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }else if (command.equalsIgnoreCase("action_previous")||command.equalsIgnoreCase("action_next")){

                // Waits 500 ms before reading the service's static stream fields for the new
                // track, then refreshes the labels and points the download dialog at the new name
                // and URL.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        surahNameStr = PlayerService.streamName;
                        surahVerseCountStr = PlayerService.streamVerseCount;
                        surahTypeStr = PlayerService.streamType;
                        surahUrlStr = PlayerService.streamURL;
                        surahName.setText(surahNameStr);
                        surahVerseCount.setText("عدد آياتها : "+surahVerseCountStr);
                        surahType.setText("سورة : "+surahTypeStr);
                        downloadDialog.fileName = surahNameStr+ Config.AUDIO_Online;
                        downloadDialog.downloadURL = surahUrlStr;

                    }
                },500);

            }else if (command.equalsIgnoreCase("action_buffering")){
                progressBar.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * Splits seconds into hours, minutes and seconds with integer division. For example, 75 gives
     * 0 h, 1 min, 15 s and returns "01:15", while 3725 gives 1 h, 2 min, 5 s and returns
     * "01:02:05". Hours appear only when nonzero.
     */
    public String getTimeFromSec(int sec) {
        hours = sec / 3600;
        minutes = (sec % 3600) / 60;
        seconds = sec % 60;
        if (hours == 0) {
            return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        } else {
            return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving by the back button or a recreation also stops the rating countdown and the
        // receiver registered in setPlayer.
        if (countDownTimer != null) countDownTimer.cancel();
        broadcastManager.unregisterReceiver(mBroadcastReceiver);

        // Any failure from the image load is caught and only printed, so it cannot interrupt
        // teardown.
        try {
            Glide.with(Player2.this).load(R.drawable.pause).into(background);
        } catch (Exception ec) {
            ec.printStackTrace();
        }
    }

    /**
     * Does nothing when Home.TimerRate is 0; otherwise it counts that many seconds, so 30 gives
     * 30000 ms with empty one-second ticks. It then shows a borderless, transparent rating dialog.
     */
    public void ratecall(){

        if (Home.TimerRate != 0) {
            int delayMillis = 1000 * Home.TimerRate;
            is_timer_run = true;
            countDownTimer = new CountDownTimer(delayMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    try {


                        final AlertDialog.Builder builder = new AlertDialog.Builder(Player2.this);
                        ViewGroup viewGroup = findViewById(android.R.id.content);
                        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_saved, viewGroup, false);
                        RatingBar ratingBar = dialogView.findViewById(R.id.ratingbar);
                        builder.setView(dialogView);
                        final AlertDialog alertDialog = builder.create();
                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();

                        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                // A rating of 3 or more opens the store page for this package in a
                                // new task and, if an editor has been set, commits a preference.
                                // Lower ratings only close the dialog.
                                if (rating >= 3) {
                                    String pkg = getApplicationContext().getPackageName();
                                    try {
                                        getApplicationContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        if (editor != null) {
                                            editor.putString("hi", "go");
                                            editor.commit();
                                        }
                                    } catch (ActivityNotFoundException e) {
                                    }
                                    alertDialog.dismiss();
                                } else {
                                    alertDialog.dismiss();
                                }

                            }
                        });


                    } catch (Exception ee) {

                    }
                }
            }.start();


        }
    }


    /**
     * Does nothing unless the ad status is "on", then sets up only the SDK named by the ad type;
     * an unknown type falls through all cases.
     */
    private void initAdNetwork() {
        if (adsPref.getAdStatus().equals("on")) {
            switch (adsPref.getAdType()) {
                case "admob":
                    // Logs each mediation adapter's description and latency once initialisation
                    // completes, then asks the GDPR helper to update consent.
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
                    // Sets the mediation provider before initialising, and logs an error when the
                    // SDK key in use differs from the key in the string resources.
                    AppLovinSdk.getInstance(this).setMediationProvider("max");
                    AppLovinSdk.getInstance(this).initializeSdk(configuration -> {
                    });

                    String sdkKey = AppLovinSdk.getInstance(getApplicationContext()).getSdkKey();
                    if (!sdkKey.equals(getString(R.string.applovin_sdk_key))) {
                        Log.e(TAG, "AppLovin ERROR : Please update your sdk key in the manifest file.");
                    }
                    Log.d(TAG, "AppLovin SDK Key : " + sdkKey);
                    break;
                case "startapp":
                    // Records user consent with the current time and turns off the SDK's splash
                    // ad.
                    StartAppSDK.setUserConsent(this,
                            "pas",
                            System.currentTimeMillis(),
                            true);
                    StartAppAd.disableSplash();
                    break;
            }
        }
    }

    /**
     * Runs this activity's own consent flow, separate from the GDPR helper that initAdNetwork
     * calls. A form is loaded only when the update succeeds and reports one available; update
     * errors are ignored.
     */
    public void updateConsentStatus() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(this, params,
                () -> {
                    if (consentInformation.isConsentFormAvailable()) {
                        loadForm();
                    }
                },
                formError -> {
                });
    }

    /**
     * Keeps the loaded form and shows it only while consent is REQUIRED. Closing it calls loadForm
     * again, which re-checks the status, so the form keeps returning until consent is no longer
     * required. Load errors are ignored.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    this.consentForm = consentForm;
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(
                                this,
                                formError -> loadForm());
                    }
                },
                formError -> {
                });
    }

    /**
     * Press feedback: shrinks the view to 90 percent and restores full size 70 ms later on the
     * main thread.
     */
    public void ViewAnimation(final View v) {
        v.setScaleX(0.9f);
        v.setScaleY(0.9f);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setScaleX(1f);
                v.setScaleY(1f);
            }
        }, 70);
    }
    /**
     * Called on loaded and on error; it only sets showingAd, and further calls leave it true.
     */
    private void showAd() {
        if (!showingAd) {
            showingAd = true;
        }
    }
}
