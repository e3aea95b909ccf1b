/*
 * Shows a single-column list of adkar titles, each opening a detail screen and carrying a bookmark
 * toggle backed by DatabaseQuran. onCreate reads the ad settings from AdsPref, starts the chosen
 * ad SDK, builds the list through initializeView, then loads the banner and interstitial ads that
 * the click handlers show. The inner AdkarAdapter binds titles from a string resource and picks
 * each bookmark icon by re-reading all rows from the database, keyed by title plus list position.
 * onResume swaps in a fresh adapter so the icons match the database after returning from another
 * screen.
 */
package alquran.full.khalidlgalil22.audio;

import alquran.full.khalidlgalil22.audio.Helper.AppPreferences;
import alquran.full.khalidlgalil22.audio.database.prefs.AdsPref;
import alquran.full.khalidlgalil22.audio.utils.AdNetwork;
import alquran.full.khalidlgalil22.audio.utils.Constant;
import alquran.full.khalidlgalil22.audio.utils.GDPR;
import alquran.full.khalidlgalil22.audio.utils.Tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.Map;

public class AdkarActivity extends AppCompatActivity {

    private static final String TAG = "AdkarActivity";

    AdkarAdapter adkarAdapter;

    AdNetwork adNetwork;
    AdsPref adsPref;

    public AppPreferences appPreferences;

    ConsentForm consentForm;
    private ConsentInformation consentInformation;

    public DrawerLayout drawerLayout;

    String[] mAdkar;
    /**
     * Bookmark rows read once in initializeView; the adapter keeps its own reference and replaces
     * it with fresh reads, so this field is not kept current.
     */
    ArrayList<DatabaseQuran.Playlist> PlayListArray = new ArrayList<>();
    DatabaseQuran mPlayList;

    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Static, so one count is shared by every instance of this activity for the life of the
     * process.
     */
    static int AdsCounter =0;
    int numberOfClick_favourite = 2;

    ImageView back, minimize;
    Button title;

    Tools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = new AppPreferences(getApplicationContext());
        appPreferences.isAcceptPrivacy();
        setContentView(R.layout.activity7);
        Tools.darkStatusBar(this, true);

        adsPref = new AdsPref(this);
        // StartApp is initialized here only when ads are on and the type is startapp; for the same
        // type, initAdNetwork then records consent and turns off the StartApp splash.
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("startapp")) {
            StartAppSDK.init(this, adsPref.getStartappAppID(), false);
            StartAppSDK.setTestAdsEnabled(false); // Set true to enable test ads
        }

        adNetwork = new AdNetwork(this);
        // Must follow the AdsPref setup above, since initAdNetwork reads the ad status and type
        // from it.
        initAdNetwork();

        // Assigns back, minimize and the list views; the click listeners below are set on those
        // fields, so this call has to come first.
        initializeView();

        Constant.is_app_open = true;

        tools = new Tools(this);

        // The interstitial loaded here is the one shown by the minimize button and by list card
        // clicks, each passing the interval from AdsPref.
        adNetwork.loadBannerAdNetwork(1);
        adNetwork.loadInterstitialAdNetwork(1);

        drawerLayout = findViewById(R.id.drawer_layout);

        back.setOnClickListener(v -> { finish(); ViewAnimation(back); });

        // Sends the app to the background by launching the home screen as a new task, then shows
        // an interstitial with the interval from AdsPref.
        minimize.setOnClickListener(v -> {
            ViewAnimation(minimize);
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
        });

    }

    /**
     * Finds the views, reads bookmark rows from DatabaseQuran and the adkar_title array, and
     * attaches an adapter over them; the title array, not the bookmark rows, sets how many items
     * appear.
     */
    public void initializeView() {

        back = findViewById(R.id.back);
        minimize = findViewById(R.id.minimize);

        title = findViewById(R.id.title_adkar);
        title.setText(getString(R.string.title_adkar));

        mPlayList = new DatabaseQuran(this);
        PlayListArray = mPlayList.getAllPlaylistRows();

        mRecyclerView = findViewById(R.id.adkar_recycler);
        // A grid with a span count of 1 lays the items out as a single column.
        layoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdkar = getApplicationContext().getResources().getStringArray(R.array.adkar_title);

        adkarAdapter = new AdkarAdapter(getApplicationContext(), mPlayList, PlayListArray, mAdkar);
        mRecyclerView.setAdapter(adkarAdapter);
        adkarAdapter.notifyDataSetChanged();
    }

    /**
     * Starts only the SDK named by the ad type in AdsPref, and only when ad status is "on"; any
     * other type or status makes this method do nothing.
     */
    private void initAdNetwork() {
        if (adsPref.getAdStatus().equals("on")) {
            switch (adsPref.getAdType()) {
                case "admob":
                    MobileAds.initialize(this, initializationStatus -> {
                        // Logs each mediation adapter's name, description and latency once
                        // initialization finishes.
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
                    // A key that differs from the applovin_sdk_key string only logs an error;
                    // setup carries on and the next line still logs that the key loaded.
                    String sdkKey = AppLovinSdk.getInstance(getApplicationContext()).getSdkKey();
                    if (!sdkKey.equals(getString(R.string.applovin_sdk_key)))
                        Log.e(TAG, "AppLovin ERROR : Please update your sdk key in the manifest file.");

                    Log.d(TAG, "AppLovin SDK Key loaded");
                    break;
                case "startapp":
                    StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), true);
                    StartAppAd.disableSplash();
                    break;
            }
        }
    }

    /**
     * Requests fresh consent information from the User Messaging Platform and, once it arrives,
     * hands off to loadForm when a form is available.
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
                requestConsentError -> {}
        );
    }

    public void loadForm() {
        // Loads a consent form. Must be called on the main thread.
        UserMessagingPlatform.loadConsentForm(
                this,
                consentForm -> {
                    this.consentForm = consentForm;
                    // The form is shown only while consent status is REQUIRED, and each dismissal
                    // calls loadForm again, so a new form is loaded and shown for as long as the
                    // status stays REQUIRED.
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
     * Gives press feedback by shrinking the view to 90% and restoring full size 70 ms later
     * through a Handler on the calling thread's looper.
     */
    public void ViewAnimation(final View imageView) {
        imageView.setScaleX(0.9f);
        imageView.setScaleY(0.9f);
        new Handler().postDelayed(() -> {
            imageView.setScaleX(1f);
            imageView.setScaleY(1f);
        }, 70);
    }

    /**
     * Adapter over the title array; bookmark state comes from the database on each bind, not from
     * the list passed to the constructor.
     */
    public class AdkarAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final String[] AdkarArray;
        private ArrayList<DatabaseQuran.Playlist> mAdkarListArray;
        private final DatabaseQuran mDatabaseAdkar;

        AdkarAdapter(Context context, DatabaseQuran mDataBase, ArrayList<DatabaseQuran.Playlist> playListArray, String[] AdkarArray) {
            this.AdkarArray = AdkarArray;

            mDatabaseAdkar = mDataBase;
            mAdkarListArray = playListArray;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()), viewGroup);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            // getItemCount equals the array length, so position is always below it and the modulo
            // returns position unchanged; for example, position 3 of 10 titles reads index 3.
            final String AdkarName = AdkarArray[position % AdkarArray.length];
            holder.title_adkar.setText(AdkarName);

            // The raw position goes to AdkarDetail, which uses it to index its own adkar_detail
            // array, so both string arrays must list their entries in the same order.
            holder.cardView.setOnClickListener(v -> {
                ViewAnimation(holder.cardView);
                Intent openAdkarDetail = new Intent(getApplicationContext(), AdkarDetail.class);
                openAdkarDetail.putExtra("adkar_detail", position );
                startActivity(openAdkarDetail);
                adNetwork.showInterstitialAdNetwork(1, adsPref.getInterstitialAdInterval());
            });

            // The icon is chosen from the database at bind time, keyed by the title with the
            // position appended.
            if (isAdded(AdkarName, position)) {
                holder.FavouriteAdkar.setImageResource(R.drawable.bookmark);
            } else {
                holder.FavouriteAdkar.setImageResource(R.drawable.unbookmark);
            }

            holder.FavouriteAdkar.setTag(holder);
            holder.FavouriteAdkar.setOnClickListener(v -> {
                ViewAnimation(holder.FavouriteAdkar);
                // Checks the database again at click time instead of relying on the icon, so the
                // toggle follows the stored state; the same title and position pair goes to
                // deleteBookmark and addBookmark.
                if (isAdded(AdkarName, position)) {
                    holder.FavouriteAdkar.setImageResource(R.drawable.unbookmark);
                    mDatabaseAdkar.deleteBookmark(AdkarName, position);
                    mAdkarListArray = mDatabaseAdkar.getAllPlaylistRows();
                    notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "تم حدف :" + AdkarName, Toast.LENGTH_SHORT).show();
                } else {
                    holder.FavouriteAdkar.setImageResource(R.drawable.bookmark);
                    mDatabaseAdkar.addBookmark(AdkarName, position);
                    mAdkarListArray = mDatabaseAdkar.getAllPlaylistRows();
                    notifyDataSetChanged();
                    // With numberOfClick_favourite at 2, three additions in a row move the counter
                    // from 0 to 1, then 2, then back to 0.
                    if (AdsCounter < numberOfClick_favourite) {
                        AdsCounter++;
                    } else {
                        AdsCounter = 0;
                    }
                    Toast.makeText(getApplicationContext(), "تمت إضافة :" + AdkarName, Toast.LENGTH_SHORT).show();
                }
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return AdkarArray.length;
        }

        /**
         * Returns true if any row's getAlbnum equals the title concatenated with the position, for
         * example "X" and 3 match "X3". A null list returns false.
         */
        private boolean isAdded(String title, int position) {
            boolean added = false;
            // Replaces the adapter's list with a fresh read on every call, so each bind and each
            // click runs one full query of the bookmark rows.
            mAdkarListArray = mDatabaseAdkar.getAllPlaylistRows();
            if (mAdkarListArray != null) {
                for (int i = 0; i < mAdkarListArray.size(); i++) {
                    // The loop does not stop at the first match, and added only ever changes from
                    // false to true, so duplicate rows still give true.
                    if (mAdkarListArray.get(i).getAlbnum().equals(title + position)) {
                        added = true;
                    }
                }
            }
            return added;
        }
    }

    /**
     * Holds the title text, the clickable card and the bookmark icon of one inflated item_adkar
     * row; it is inflated with attachToRoot false because RecyclerView attaches rows itself.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title_adkar;
        CardView cardView;
        ImageView FavouriteAdkar;

        ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.item_adkar, parent, false));
            title_adkar = itemView.findViewById(R.id.adkar_text);
            cardView = itemView.findViewById(R.id.cardView);
            FavouriteAdkar = itemView.findViewById(R.id.adkar_favourite);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate on first launch and replaces the adapter set
        // there; on return from AdkarDetail the new adapter rebinds every row, so each bookmark
        // icon re-reads the database.
        adkarAdapter = new AdkarAdapter(getApplicationContext(), mPlayList, PlayListArray, mAdkar);
        mRecyclerView.setAdapter(adkarAdapter);
        adkarAdapter.notifyDataSetChanged();
    }

}
