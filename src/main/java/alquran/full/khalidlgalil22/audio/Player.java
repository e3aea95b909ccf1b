/*
 * Shows playback of one surah's audio stream and controls it by sending startAction intents to
 * PlayerService. It reflects the service's progress through local broadcasts that update the play
 * button, pause overlay, spinner, seek bar and time labels. Playback state is shared through
 * static fields on PlayerService: isPlaying, isPaused, streamURL, the stream detail fields, and
 * the repeat and shuffle flags. onCreate reads the surah extras, hands the asset list to the
 * service, binds views, registers the receiver, and only then decides whether to restart the
 * stream. It also initializes the ad SDK chosen in AdsPref and, when Home.TimerRate is nonzero,
 * schedules a rating prompt.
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

import com.applovin.sdk.AppLovinMediationProvider;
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

public class Player extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "Player";
    private ProgressBar progressBar;
    private SeekBar seekBar;
    private TextView playerTime, surahDuration, surahName, surahVerseCount, surahType;
    private RelativeLayout relative_pause;


    private ImageView playBtn, nextBtn, prevBtn;
    /**
     * Filled from Database.surahAssetFiles in onCreate and handed to PlayerService as its
     * playlist.
     */
    private String[] currentSurahList;

    /**
     * Stays null until onCreate assigns it. onBackPressed checks for null, but setPlayer,
     * broadcastAction and onDestroy rely on it being set.
     */
    LocalBroadcastManager broadcastManager = null;

    /**
     * Details of the surah currently shown. They start from the intent extras and are replaced
     * with PlayerService's stream fields after a next or previous broadcast.
     */
    String surahTypeStr, surahNameStr, surahVerseCountStr, surahUrlStr;

    Tools tools;

    private DrawerLayout drawerLayout;
    ImageView back,background;
    /**
     * Created only when ratecall finds a nonzero Home.TimerRate, so onDestroy must check it for
     * null.
     */
    CountDownTimer countDownTimer;
    IntentFilter filter;
    boolean is_timer_run;

    AdsPref adsPref;
    AdNetwork adNetwork;

    /**
     * Scratch values overwritten by every getTimeFromSec call; they hold only the last conversion.
     */
    int hours, minutes, seconds;

    public static final String MyPREFERENCES = "MyPrefs";

    public static final String SURAH_NAME = "surah_name";
    /**
     * The verse-count and type keys share a "surah_name" prefix with different suffixes, so
     * senders must use these constants rather than guess the key strings.
     */
    public static final String SURAH_VERSE_COUNT = "surah_name1";
    public static final String SURAH_TYPE = "surah_name2";
    public static final String SURAH_URL = "surah_url";
    public static final String SURAH_VERSES = "surah_versus";

    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    ImageView logoplayer;

    Animation top ;
    Animation bottom ;
    Animation rotate ;

    ImageView mini, downloadBtn;
    DownloadDialog downloadDialog;

    private ConsentForm consentForm;

    private AppPreferences appPreferences;

    private String playerTag = "fragment_player";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appPreferences = new AppPreferences(getApplicationContext());
        appPreferences.isAcceptPrivacy();

        setContentView(R.layout.activity4);

        Tools.darkStatusBar(this, true);

        adsPref = new AdsPref(this);
        // When ads are not "on", nothing is initialized. Only the startapp type gets its SDK
        // initialized here, before initAdNetwork applies that SDK's consent and splash settings.
        if (!adsPref.getAdStatus().equals("on")) {
        }
        else if (adsPref.getAdType().equals("startapp")){
            StartAppSDK.init(this, adsPref.getStartappAppID(), false);
            StartAppSDK.setTestAdsEnabled(false);
        }

        adNetwork = new AdNetwork(this);

        initAdNetwork();

        Constant.is_app_open = true;

        tools = new Tools(this);
        adNetwork.loadBannerAdNetwork(1);
        adNetwork.loadInterstitialAdNetwork(1);
        adNetwork.loadNativeAdNetwork(1);

        drawerLayout = findViewById(R.id.drawer_layout);

        logoplayer = findViewById(R.id.logoplayer);

        top= AnimationUtils.loadAnimation(Player.this,R.anim.top);
        bottom= AnimationUtils.loadAnimation(Player.this,R.anim.bottom);
        rotate= AnimationUtils.loadAnimation(Player.this,R.anim.retate);

        // The rotate animation is attached to the logo view; its timing comes from the anim
        // resource.
        logoplayer.setAnimation(rotate);

        ratecall();

        back =  findViewById(R.id.back);
        // The shrink effect starts, but finish is called at once, so the 70 ms restore in
        // ViewAnimation may run after the activity is finishing.
        back.setOnClickListener(v -> {
            ViewAnimation(back);
            finish();
        });

        mini = findViewById(R.id.minimize);
        // Sends the user to the home screen with a new-task intent instead of finishing, so this
        // activity and the service's playback stay alive. An interstitial is requested first,
        // using the interval stored in AdsPref.
        mini.setOnClickListener(view -> {

            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
            startActivity(startMain);
        });

         Intent intent= getIntent();

         Config.status_quran = "off";

            surahTypeStr = intent.getStringExtra(SURAH_TYPE);
            surahNameStr = intent.getStringExtra(SURAH_NAME);
            surahVerseCountStr = intent.getStringExtra(SURAH_VERSE_COUNT);
            surahUrlStr = intent.getStringExtra(SURAH_URL);

            currentSurahList = Database.surahAssetFiles;

            // This replaces the list shared statically with the service on every open of this
            // screen. The list is always Database.surahAssetFiles, whatever the intent carries.
            PlayerService.surahList = Arrays.asList(currentSurahList);

            // Must be set before initView and setPlayer, because the seek listener and the
            // receiver registration both use it.
            broadcastManager = LocalBroadcastManager.getInstance(this);

            initView();

            // Registering first means no service broadcast is missed. isPlaying then syncs the
            // button with the service's static state when the stream is already running.
            setPlayer();
            isPlaying(PlayerService.isPlaying);

            // Requires the intent to carry SURAH_URL. If the URL differs from the one streaming,
            // the service gets stop now and play 500 ms later, so the stop is handled before the
            // new stream starts. Reopening the screen for the surah already streaming leaves
            // playback untouched.
            if (!surahUrlStr.equals(PlayerService.streamURL)) {

                PlayerService.startAction(this,
                        "action_stop",
                        surahNameStr,
                        surahVerseCountStr,
                        surahTypeStr,
                        surahUrlStr);

                new Handler().postDelayed(() -> {
                    PlayerService.startAction(getApplicationContext(),
                            "action_play",
                            surahNameStr,
                            surahVerseCountStr,
                            surahTypeStr,
                            surahUrlStr);
                    // The spinner stays until an action_loaded, action_error or action_play
                    // broadcast hides it.
                    progressBar.setVisibility(View.VISIBLE);
                }, 500);
            } else if (PlayerService.isPlaying) {
                progressBar.setVisibility(View.GONE);
            }

            // The file name here is the surah name, a dash, the reciter's name and the audio
            // extension. After next or previous, the receiver rebuilds it from the surah name and
            // extension only.
            downloadDialog = new DownloadDialog(Player.this,
                    surahUrlStr, surahNameStr + "-"+
                    Database.QARI_NAMES_ARB + Config.AUDIO_FORMAT);
    }


    /**
     * Binds the views, writes the surah labels with Arabic prefixes, routes the four buttons to
     * onClick, and wires the seek bar and the repeat and shuffle toggles.
     */
    private void initView() {
        relative_pause = findViewById(R.id.icon_player_pause);
        playerTime = findViewById(R.id.player_time);
        surahDuration = findViewById(R.id.surah_duration);
        surahName = findViewById(R.id.surah_name);
        surahVerseCount = findViewById(R.id.AyatNumber);
        surahType = findViewById(R.id.type);
        progressBar = findViewById(R.id.progressbar);
        seekBar =  findViewById(R.id.player_seekbar);
        prevBtn =  findViewById(R.id.previous_btn);
        playBtn =  findViewById(R.id.playe_btn);
        nextBtn =  findViewById(R.id.next_btn);
        downloadBtn =  findViewById(R.id.download_btn);


        surahName.setText(surahNameStr);
        surahVerseCount.setText("عدد آياتها : " + surahVerseCountStr);
        surahType.setText("سورة : " + surahTypeStr);

        playBtn.setOnClickListener(this);
        prevBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by action_current_pos updates also fires this callback. Checking
                // fromUser stops those programmatic changes from being echoed back as seek
                // requests.
                if (fromUser) {
                    // The payload is the new progress as a string, in the same units as the seek
                    // bar max, which is the total from the service. action_seek_to is not in
                    // setPlayer's filter, so this activity never receives its own seek broadcast.
                    broadcastAction(
                            "action_seek_to",
                            progress + ""
                    );
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // repeat and shuffle buttons

        ImageView repeatBtn, shuffleBtn;

        repeatBtn = findViewById(R.id.repeat_btn);
        shuffleBtn = findViewById(R.id.shuffle_btn);

        // The icons only reflect the static flags at the moment the screen opens; otherwise the
        // layout's default image stays.
        if (PlayerService.isRepeatOn) {
            repeatBtn.setImageResource(R.drawable.repeat);
        }

        if (PlayerService.isShuffleOn) {
            shuffleBtn.setImageResource(R.drawable.shuffle);
        }

        repeatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The icon is chosen from the old value before the flag flips, so the icon shows
                // the new state. Swapping these steps would show the opposite.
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
            public void onClick(View view) {

                // Same order as repeat: pick the icon from the current flag, then invert the
                // static flag that the service reads.
                if (PlayerService.isShuffleOn) {
                    shuffleBtn.setImageResource(R.drawable.shuffle_off);
                } else {
                    shuffleBtn.setImageResource(R.drawable.shuffle);
                }
                PlayerService.isShuffleOn = !PlayerService.isShuffleOn;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playe_btn:

                // The choice uses isPaused rather than isPlaying. While not paused a pause is
                // sent; after a pause, or when isPaused is already true, play is sent.
                if (!PlayerService.isPaused) {
                    PlayerService.startAction(this,
                            "action_pause",
                            surahNameStr,
                            surahVerseCountStr,
                            surahTypeStr,
                            surahUrlStr);
                } else {
                    PlayerService.startAction(this,
                            "action_play",
                            surahNameStr,
                            surahVerseCountStr,
                            surahTypeStr,
                            surahUrlStr);
                }
                break;

            case R.id.previous_btn:
                PlayerService.startAction(this,
                        "action_previous",
                        surahNameStr,
                        surahVerseCountStr,
                        surahTypeStr,
                        surahUrlStr);
                break;
            case R.id.next_btn:
                PlayerService.startAction(this,
                        "action_next",
                        surahNameStr,
                        surahVerseCountStr,
                        surahTypeStr,
                        surahUrlStr);
                break;

            case R.id.download_btn:
                downloadDialog.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The receiver is unregistered and the dialog dismissed here too. The dismiss is wrapped
        // so a failure there is only logged.
        super.onBackPressed();

        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(mBroadcastReceiver);
        }

        try {
            downloadDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPlayer() {

        // Lists the nine service broadcasts the receiver reacts to. Any action missing here never
        // reaches onReceive.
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
     * With playing false, or with playing true and isPaused set, the play icon and pause overlay
     * show. Only when playing and not paused does the pause icon show with the overlay hidden.
     */
    private void isPlaying(boolean playing) {
        if (playing) {
            if (!PlayerService.isPaused) {
                playBtn.setImageResource(R.drawable.pause);
                relative_pause.setVisibility(View.GONE);
            } else {
                playBtn.setImageResource(R.drawable.play);
                relative_pause.setVisibility(View.VISIBLE);
            }

        } else {
            playBtn.setImageResource(R.drawable.play);
            relative_pause.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zeroes the bar and both labels and forces the not-playing look. It is used on stop and on
     * the total == -100 signal.
     */
    private void resetSeekbarAndTime() {
        seekBar.setProgress(0);
        surahDuration.setText("00:00");
        playerTime.setText("00:00");
        isPlaying(false);
    }

    /**
     * Sends through the same LocalBroadcastManager; the value goes under "action_payload", the key
     * the receiver also reads.
     */
    private void broadcastAction(String action, String time) {
        Intent intent = new Intent(action);

        intent.putExtra("action_payload", time);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * The registered filter guarantees a non-null action. Only the action_current_pos branch uses
     * the payload.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String payload = intent.getStringExtra("action_payload");
            if (action.equalsIgnoreCase("action_loaded")) {
                progressBar.setVisibility(View.GONE);
                isPlaying(true);
                // Both load and error end the spinner and then call showAd, which only sets the
                // showingAd flag.
                showAd();
            } else if (action.equalsIgnoreCase("action_error")) {

                isPlaying(false);
                Toast.makeText(context, "Unable to play", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                showAd();
            } else if (action.equalsIgnoreCase("action_play")) {
                // The spinner is hidden only if the service already reports playing. Otherwise it
                // keeps waiting for action_loaded.
                if (PlayerService.isPlaying) {
                    progressBar.setVisibility(View.GONE);
                }
                isPlaying(true);
            } else if (action.equalsIgnoreCase("action_pause")) {
                isPlaying(false);
            } else if (action.equalsIgnoreCase("action_stop")) {
                isPlaying(false);
                resetSeekbarAndTime();
            } else if (action.equalsIgnoreCase("action_current_pos")) {
                // The position comes under "action_payload" and the length under "total". A
                // missing "total" makes parseInt throw, and the catch swallows it, leaving the bar
                // unchanged. A null payload hides the bar. For pos 75 and total 3725, the max
                // becomes 3725 and the labels read "01:02:05" and "01:15".
                int total = 0, pos;
                try {
                    if (payload != null) {
                        pos = Integer.parseInt(payload);
                        total = Integer.parseInt(intent.getStringExtra("total"));

                        // A total of -100 from the service resets the bar and labels instead of
                        // setting a max.
                        if (total == -100) {
                            resetSeekbarAndTime();
                        } else {
                            seekBar.setMax(total);
                            seekBar.setProgress(pos);
                            seekBar.setVisibility(View.VISIBLE);

                            String totalStr = getTimeFromSec(total);
                            String currentStr = getTimeFromSec(pos);

                            surahDuration.setText(totalStr);
                            playerTime.setText(currentStr);
                        }
                    } else {
                        seekBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equalsIgnoreCase("action_next")
                    || action.equalsIgnoreCase("action_previous")) {

                // Waits 500 ms before reading PlayerService's static stream fields, giving the
                // service time to switch to the new surah. Reading immediately could show the
                // previous surah's details.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        surahNameStr = PlayerService.streamName;
                        surahVerseCountStr = PlayerService.streamVerseCount;
                        surahTypeStr = PlayerService.streamType;
                        surahUrlStr = PlayerService.streamURL;

                        surahName.setText(surahNameStr);
                        surahVerseCount.setText("عدد آياتها : " + surahVerseCountStr);
                        surahType.setText("سورة : " + surahTypeStr);

                        // The download dialog is retargeted in place, so a later tap on the
                        // download button downloads the new surah.
                        downloadDialog.fileName = surahNameStr
                                + Config.AUDIO_FORMAT;
                        downloadDialog.downloadURL = surahUrlStr;

                    }
                }, 500);
            }else if(action.equalsIgnoreCase("action_buffering")){
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Integer division splits the seconds. For 3725: hours 1, minutes 62 % 60 = 2, seconds 5,
     * giving "01:02:05". For 125: hours 0, so the short form "02:05" is returned.
     */
    public String getTimeFromSec(int duration) {

        hours = duration / 3600;
        minutes = (duration % 3600) / 60;
        seconds = duration % 60;

        if (hours == 0) {
            return (String.format("%02d", minutes) + ":" +
                    String.format("%02d", seconds));
        }

        return (String.format("%02d", hours) + ":" +
                String.format("%02d", minutes) + ":" +
                String.format("%02d", seconds));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving by the back arrow or a recreation also stops the rating countdown and the
        // receiver registered in setPlayer.
        if (countDownTimer != null) countDownTimer.cancel();
        broadcastManager.unregisterReceiver(mBroadcastReceiver);
        try{
            Glide.with(this).load(R.drawable.pause).into(background);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Home.TimerRate is in seconds; 30 becomes a 30000 ms countdown with 1 s ticks that do
     * nothing. On finish a transparent rating dialog appears. Any failure building it is
     * swallowed, so the prompt is simply skipped.
     */
    public void ratecall(){
        if (Home.TimerRate != 0){
            int delayMillis = Home.TimerRate * 1000;
            is_timer_run =true;
            countDownTimer = new CountDownTimer(delayMillis, 1000) {
                @Override
                public void onTick(long l) {

                }
                @Override
                public void onFinish() {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Player.this);
                        ViewGroup viewGroup = findViewById(android.R.id.content);
                        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_saved, viewGroup, false);
                        RatingBar ratingbar = dialogView.findViewById(R.id.ratingbar);
                        builder.setView(dialogView);
                        final AlertDialog dialog = builder.create();
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                                // Three stars or more opens the app's store page, a market web
                                // link built from this package name, in a new task and records a
                                // preference when editor is set. Any lower rating just closes the
                                // dialog.
                                if (rating >= 3) {
                                    String packageName = getApplicationContext().getPackageName();
                                    try {
                                        getApplicationContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        if (editor != null) {
                                            editor.putString("hi", "go");
                                            editor.commit();
                                        }
                                    } catch (ActivityNotFoundException anfe) {
                                    }
                                    dialog.dismiss();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }.start();
        }
    }

    /**
     * The ad type string from AdsPref selects one SDK setup; an unmatched type does nothing.
     * AppLovin compares its key with the string resource and logs an error on mismatch. AdMob logs
     * each adapter's status and then updates consent through GDPR. StartApp records consent with
     * the current time and disables its splash.
     */
    private void initAdNetwork() {
        if (!adsPref.getAdStatus().equals("on")) {

        } else {
            switch (adsPref.getAdType()) {
                case "applovin":
                    AppLovinSdk.getInstance(this).setMediationProvider(AppLovinMediationProvider.MAX);
                    AppLovinSdk.getInstance(this).initializeSdk(configuration -> {

                    });

                    String sdkKey = AppLovinSdk.getInstance(getApplicationContext()).getSdkKey();

                    if (!sdkKey.equals(getString(R.string.applovin_sdk_key))) {
                        Log.e(TAG, "AppLovin ERROR : Please update your sdk key in the manifest file.");
                    }
                    Log.d(TAG, "AppLovin SDK Key : " + sdkKey);

                    break;
                case "admob":
                    MobileAds.initialize(this, initializationStatus -> {
                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                        for (String adapterClass : statusMap.keySet()) {
                            AdapterStatus status = statusMap.get(adapterClass);
                            Log.d(TAG, String.format(
                                    "Adapter name: %s, Description: %s, Latency: %d",
                                    adapterClass, status.getDescription(), status.getLatency()));
                            Log.d(TAG, "FAN open bidding with AdMob as mediation partner selected");
                        }
                    });
                    GDPR.updateConsentStatus(this);
                    break;
                case "startapp":
                    StartAppSDK.setUserConsent(this,
                            "pas",
                            System.currentTimeMillis(),
                            true);
                    StartAppAd.disableSplash();
                    break;
            }
        }
    }

    private ConsentInformation consentInformation;

    /**
     * Asks the consent platform for fresh status and loads the form only when one is available.
     * Request errors are ignored.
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
                    if(consentInformation.isConsentFormAvailable()){
                        loadForm();
                    }
                },
                requestConsentError -> {

                });
    }

    /**
     * The form is shown only while consent status is REQUIRED. Its dismissal callback calls
     * loadForm again, so the form keeps returning until the status changes.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                this,

                consentForm -> {
                    this.consentForm = consentForm;
                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                        consentForm.show(this, formError -> loadForm());
                    }
                },

                formError -> {
                });
    }

    /**
     * Shrinks the view to 90% and restores full size after 70 ms.
     */
    public void ViewAnimation(View view){
        view.setScaleX(0.9f);
        view.setScaleY(0.9f);
        new Handler().postDelayed(new Runnable(){
            public void run(){
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
        }, 70L );
    }

    private boolean showingAd;

    /**
     * The flag is set once and nothing shown here clears it.
     */
    private void showAd() {
        if(!showingAd){
            showingAd = true;
        }
    }
}
