/*
 * Plays surah recitations as a started Android service that other screens drive with intents from
 * startAction, and it reports progress back through local broadcasts. onStartCommand copies the
 * stream details from each intent into static fields. On play it takes audio focus and a Wi-Fi
 * lock, creates the ExoPlayer on first use, and prepares a new source when the URL changes. It
 * then routes the action through a framework MediaSession, whose callbacks rebuild the media
 * notification and re-broadcast the action. Player state changes become ACTION_LOADED,
 * ACTION_BUFFERING, ACTION_NEXT, ACTION_STOP and ACTION_ERROR broadcasts, and onDestroy releases
 * all held resources.
 */
package alquran.full.khalidlgalil22.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

/**
 * Other components read the public static fields to learn playback state without binding, because
 * onBind returns null.
 */
public class PlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Most action strings serve two roles: intent actions sent to this service, and local
     * broadcast actions the service sends out. For example, ACTION_STOP is both a command and the
     * broadcast emitted when playback stops.
     */
    public static final String ACTION_STOP = "action_stop";
    public static final String ACTION_PLAY = "action_play";
    /**
     * Only the notification's close button sends this; onStartCommand turns it into a fresh
     * ACTION_STOP request.
     */
    public static final String ACTION_NOTIF_STOP = "notif_action_stop";
    public static final String ACTION_PAUSE = "action_pause";
    public static final String ACTION_LOADED = "action_loaded";
    public static final String ACTION_BUFFERING = "action_buffering";
    public static final String ACTION_ERROR = "action_error";
    public static final String ACTION_NEXT = "action_next";
    public static final String ACTION_PREVIOUS = "action_previous";
    /**
     * Position broadcasts carry a "total" extra and an ACTION_PAYLOAD extra, both whole seconds
     * written as strings.
     */
    public static final String ACTION_CURRENT_POS = "action_current_pos";
    public static final String ACTION_BUFFERING_TIME = "action_buffering_time";
    /**
     * This is an extra key, not an action. It holds a position in seconds, both in outgoing
     * ACTION_CURRENT_POS broadcasts and in incoming ACTION_SEEK_TO broadcasts.
     */
    public static final String ACTION_PAYLOAD = "action_payload";
    public static final String ACTION_SEEK_TO = "action_seek_to";
    /**
     * startAction writes these extra keys and onStartCommand reads them back, so each pair must
     * stay the same.
     */
    private static final String STREAM_NAME_PARAMETER = "parameter_stream_name";
    private static final String STREAM_VERSE_COUNT_PARAMETER = "parameter_stream_name1";
    private static final String STREAM_TYPE_PARAMETER = "parameter_stream_name2";
    private static final String STREAM_URL_PARAMETER = "parameter_stream_url";
    /**
     * When streamURL equals this marker or starts with "file:", the STATE_READY handler treats the
     * stream as a recording.
     */
    public final static String FROM_RECORDING_PLAYER = "from_recording_player";
    private final String MY_TAG = "mytag";
    public static int currentSurahIndex = 1;
    private static final int NOTIFICATION_TAG = 7953;
    /**
     * The current stream details persist across start intents and are overwritten only by non-null
     * extras. Notification buttons send intents with no extras, so they still act on the last
     * surah.
     */
    public static String streamName = "";
    public static String streamVerseCount = "";
    public static String streamType = "";
    public static String streamURL = "";
    /**
     * -1 means no recording; it is reset to -1 whenever a non-recording stream becomes ready.
     */
    public static int currentPlayingRecording = -1;
    /**
     * Set true only when the player reaches STATE_READY. It is cleared on buffering, end, timeline
     * change, error and stop, and it keeps the position-polling loops running.
     */
    public static boolean isPlaying = false;
    public static boolean playingRecording = false;
    /**
     * While true, STATE_READY does not restart playback by itself. Pause and stop set it, and
     * ACTION_PLAY clears it.
     */
    public static boolean isPaused = false;
    public static List<String> surahList;
    public static int selectedQariIndex;
    /**
     * Passed to the notification's content intent under "surah_versus".
     */
    public static String totalVerses = "0";
    public static boolean isRepeat = false;
    /**
     * Read when a track ends: true replays the current item from 0 ms, and false broadcasts
     * ACTION_NEXT.
     */
    public static boolean isRepeatOn = false;
    public static boolean isShuffleOn = false;
    public static final String TAG = "PlayerService";
    public static final String CHANNEL_DEFAULT_IMPORTANCE = "Channel";
    /**
     * ID of the media-style notification that buildNotification passes to startForeground; each
     * rebuild updates it in place.
     */
    public static final int ONGOING_NOTIFICATION_ID = 19;

    /**
     * Each polling start replaces this handler. The loops repost on it every 500 ms while
     * isPlaying holds.
     */
    Handler handlerPlayerPosition;
    /**
     * Decided anew for each start intent. It is true when no player exists yet or the URL changed,
     * and it chooses between preparing a source and simply resuming.
     */
    public boolean needsNewSource;
    private ExoPlayer exoPlayer;

    private WifiManager.WifiLock wifiLock;
    public DefaultExtractorsFactory extractorsFactory;
    public DataSource.Factory dataSourceFactory;
    public HlsMediaSource hlsMediaSource;
    LocalBroadcastManager broadcastManager;
    boolean playerStopped;
    /**
     * This compat session is created lazily in mediaStyle only to supply the notification's
     * session token. It is separate from mSession, which handles the transport commands.
     */
    MediaSessionCompat mMediaSession;
    private AudioManager mAudioManager;
    /**
     * Recorded when focus is lost and read when focus returns, so that playback resumes only if it
     * was active at the moment of loss.
     */
    private boolean shouldResumeAfterInterruption;
    /**
     * Every start action goes through this controller's transport controls, so the callbacks set
     * in initMediaSessions rebuild the notification and re-broadcast the action.
     */
    private MediaController mController;
    private MediaSession mSession;
    /**
     * Created once per service instance; onDestroy interrupts it.
     */
    private Thread logThread;



    /**
     * Any of the stream arguments may be null; onStartCommand then keeps the previous static
     * value. The service also calls this on itself for focus changes and for the notification's
     * stop button.
     */
    public static void startAction(Context context, String action, String streamName, String streamVerseCount, String streamType, String streamURL) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(action);
        intent.putExtra(STREAM_TYPE_PARAMETER, streamType);
        intent.putExtra(STREAM_VERSE_COUNT_PARAMETER, streamVerseCount);
        intent.putExtra(STREAM_NAME_PARAMETER, streamName);
        intent.putExtra(STREAM_URL_PARAMETER, streamURL);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The broadcast carries no extras, so receivers can tell events apart only by their action
     * string.
     */
    private void sendBroadcastAction(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Any playPause value equal to "ic_play" (ignoring case) shows a Play button; any other value
     * shows Pause. Callers therefore pass "ic_play" when paused and "pause" when playing. The
     * actions are added in the order previous, play/pause, next, stop, which gives the
     * compact-view indices 0 to 3 used in mediaStyle.
     */
    private void buildNotification(String playPause) {
        // Tapping the notification opens MenuList with the current stream's details under the
        // "surah_*" keys and the reciter index.
        Intent notificationIntent = new Intent(this, MenuList.class);
        notificationIntent.putExtra("surah_name2", streamType);
        notificationIntent.putExtra("surah_name1", streamVerseCount);
        notificationIntent.putExtra("surah_name", streamName);
        notificationIntent.putExtra("surah_versus", totalVerses);
        notificationIntent.putExtra("surah_url", streamURL);
        notificationIntent.putExtra("qari_index", selectedQariIndex);
        // Android 12 and later require every PendingIntent to declare its mutability; this one is
        // immutable, and FLAG_UPDATE_CURRENT puts the current surah's extras in place of older ones.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_DEFAULT_IMPORTANCE);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

        // The channel is created on every rebuild. Creating a channel that already exists does not
        // change its importance.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_DEFAULT_IMPORTANCE, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription(getString(R.string.app_name));
        notificationChannel.setShowBadge(false);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(notificationChannel);

        notificationBuilder.setStyle(mediaStyle())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(streamName)
                .setContentText("عدد آياتها : " + streamVerseCount)
                .setLargeIcon(getLargeIcon())
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setContentIntent(pendingIntent)
                .setUsesChronometer(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setColor(ContextCompat.getColor(this, R.color.Star1))
                .setOnlyAlertOnce(true)
                .setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));

        notificationBuilder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_previous, "Previous", pendingAction(ACTION_PREVIOUS)).build());

        // A paused player shows Play and a playing one shows Pause, so the button always offers
        // the opposite state.
        if (playPause.equalsIgnoreCase("ic_play"))
            notificationBuilder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_play, "Play", pendingAction(ACTION_PLAY)).build());
        else
            notificationBuilder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_pause, "Pause", pendingAction(ACTION_PAUSE)).build());

        notificationBuilder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_next, "Next", pendingAction(ACTION_NEXT)).build());
        notificationBuilder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_close, "Stop", pendingAction(ACTION_NOTIF_STOP)).build());
        // Calling startForeground again with the same ID replaces the visible notification, so the
        // button and title stay current.
        startForeground(ONGOING_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * All the button intents share request code 0 but differ in action, so the system keeps them
     * as separate PendingIntents. They carry no extras, so onStartCommand acts on the static
     * stream fields.
     */
    private PendingIntent pendingAction(String action) {
        Intent actionIntent = new Intent(this, PlayerService.class);
        actionIntent.setAction(action);
        return PendingIntent.getService(this, 0, actionIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    private MediaStyle mediaStyle() {
        // The session is made on the first call and reused, and its token links the media-style
        // notification to it.
        if (mMediaSession == null)
            mMediaSession = new MediaSessionCompat(this, TAG);
        // All four actions appear in the compact view, indexed by the order buildNotification adds
        // them.
        return new MediaStyle()
                .setMediaSession(mMediaSession.getSessionToken())
                .setShowCancelButton(true)
                .setShowActionsInCompactView(0, 1, 2, 3)
                .setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_STOP));
    }

    /**
     * The bitmap is decoded anew on every notification rebuild.
     */
    public Bitmap getLargeIcon() {
        return BitmapFactory.decodeResource(getResources(), R.drawable.hassan);
    }


    /* When the service starts, go to the foreground, handle the requested action
          and update the notification */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        createNotificationChannel();

        // The loop logs every two seconds until the thread is interrupted; an InterruptedException
        // ends the run method.
        final Runnable r = new Runnable() {
            public void run() {
                while (true) {
                    Log.e("Service", "Service is running...");
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };
        // One logging thread per service; onDestroy interrupts it.
        if (logThread == null) {
            logThread = new Thread(r);
            logThread.start();
        }


        // A low-importance notification is posted at the start of every command, so the service is
        // in the foreground before any action is handled, including actions that never reach
        // buildNotification.
        String CHANNEL_ID = "Foreground Service ID";

        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                CHANNEL_ID,
                NotificationManager.IMPORTANCE_LOW
        );

        getSystemService(NotificationManager.class).createNotificationChannel(channel);
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setContentText("Service is running")
                .setContentTitle("Service enabled")
                .setSmallIcon(R.drawable.ico2)
                .build();

        startForeground(1001, notification);


        // The controller is built from this session's token, so both are created together. The
        // transport step at the end of this method needs both.
        if (mSession == null) {
            initMediaSessions();
        }

        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter seekFilter = new IntentFilter();
        seekFilter.addAction(ACTION_SEEK_TO);
        // onDestroy unregisters this receiver.
        broadcastManager.registerReceiver(seekbarBroadcastReceiver, seekFilter);

        // The default return value of Service asks the system to restart a killed service with a
        // null intent. A null intent or a missing action skips every step below.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // These locals shadow the static fields, which is why the assignments below qualify
            // them with PlayerService.
            String streamType = intent.getStringExtra(STREAM_TYPE_PARAMETER);
            String streamVerseCount = intent.getStringExtra(STREAM_VERSE_COUNT_PARAMETER);
            String theStreamName = intent.getStringExtra(STREAM_NAME_PARAMETER);
            String theStreamURL = intent.getStringExtra(STREAM_URL_PARAMETER);
            // A freshly created player has no source, so it always needs one.
            if (exoPlayer == null) {
                needsNewSource = true;
            } else {
                needsNewSource = false;
            }

            if (theStreamName != null) {
                streamName = theStreamName;
            }
            if (streamType != null) {
                PlayerService.streamType = streamType;
            }
            if (streamVerseCount != null) {
                PlayerService.streamVerseCount = streamVerseCount;
            }
            if (theStreamURL != null) {
                // streamURL starts as "", so the first real URL always marks a new source. For
                // example, sending the same URL again only resumes the existing player, while a
                // different URL prepares a new one.
                if (!streamURL.equals(theStreamURL)) {
                    needsNewSource = true;
                }
                streamURL = theStreamURL;
            }

            if (intent.getAction().equals(ACTION_PLAY)) {
                isPaused = false;
                // If focus is not granted, nothing plays, but the transport step below still runs
                // and rebuilds the notification.
                mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

                //Start playing when audio focus is granted
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // The Wi-Fi lock keeps the radio active while streaming with the screen off.
                    // It is made once, and released in the ACTION_STOP branch and in onDestroy.
                    if (wifiLock == null)
                        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifiLock");
                    if (wifiLock != null)
                        if (!wifiLock.isHeld())
                            wifiLock.acquire();

                    // The player must exist before a source can be prepared.
                    if (exoPlayer == null) initializeExoplayer();

                    if (needsNewSource) {
                        try {
                            if (Config.status_quran.equals("on")) {
                                MediaSource mediaSource = buildMediaSource(Uri.parse(streamURL));
                                exoPlayer.prepare(mediaSource);
                                exoPlayer.setPlayWhenReady(true);


                            } else if (Config.status_quran.equals("off")) {
                                MediaSource mediaSource = buildMediaSource(Uri.parse("asset:///" + streamURL));
                                exoPlayer.prepare(mediaSource);
                                exoPlayer.setPlayWhenReady(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendBroadcastAction(ACTION_ERROR);
                            exoPlayer = null;
                            stopSelf();
                        }


                    } else {
                        // The existing source resumes. For a recording, a new position loop starts
                        // so the listeners get its length and position again.
                        exoPlayer.setPlayWhenReady(true);
                        if (playingRecording) {
                            sendAudioLengthInfo();
                        }
                    }
                }
            } else if (action.equalsIgnoreCase(ACTION_PAUSE)) {

                // Setting isPaused first stops the STATE_READY handler from restarting playback.
                if (exoPlayer != null) {
                    isPaused = true;
                    exoPlayer.setPlayWhenReady(false);
                }
            } else if (action.equalsIgnoreCase(ACTION_STOP)) {

                // The player is released but the field still refers to it. Because stopSelf
                // follows, a later ACTION_PLAY reaches a new service instance with a null player.
                if (exoPlayer != null) {
                    exoPlayer.stop();
                    isPlaying = false;
                    isPaused = true;
                    exoPlayer.release();
                    playingRecording = false;
                    sendBroadcastAction(ACTION_STOP);

                }
                if (wifiLock != null) {
                    if (wifiLock.isHeld())
                        wifiLock.release();
                }
                stopSelf();
            }


            // This second step runs for every action handled above. The controller's commands
            // reach the session callbacks, which rebuild the notification and re-broadcast the
            // action. mController is non-null because initMediaSessions ran earlier in this
            // method.
            if (action.equalsIgnoreCase(ACTION_PLAY)) {
                mController.getTransportControls().play();
                buildNotification("ic_play");
            } else if (action.equalsIgnoreCase(ACTION_PAUSE)) {
                mController.getTransportControls().pause();
                buildNotification("ic_play");
            } else if (action.equalsIgnoreCase(ACTION_STOP)) {
                ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5354);
            } else if (action.equalsIgnoreCase(ACTION_PREVIOUS)) {
                mController.getTransportControls().skipToPrevious();
                buildNotification("pause");
            } else if (action.equalsIgnoreCase(ACTION_NEXT)) {
                mController.getTransportControls().skipToNext();
                buildNotification("pause");
            } else if (action.equalsIgnoreCase(ACTION_NOTIF_STOP)) {
                // The stop is sent as a new ACTION_STOP start command carrying the current stream
                // fields, so it is handled by the ACTION_STOP branch in a later call.
                startAction(this, ACTION_STOP, streamName, PlayerService.streamVerseCount, PlayerService.streamType, streamURL);
            }


        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void createNotificationChannel() {
        // Registers the "ChannelId1" channel at default importance on every start command.
        NotificationChannel notificationChannel = new NotificationChannel("ChannelId1", "foreground notification", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    // Broadcasts the player duration and position every 500ms while playing
    private void startGettingPlayerPosition() {
        // The same Intent object is reused for every tick, with its extras overwritten. Positions
        // are whole seconds; for example, 185,400 ms becomes "185".
        final Intent intent = new Intent(ACTION_CURRENT_POS);
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(PlayerService.this);
        // A Handler made this way posts to the calling thread's Looper; the callers run on the
        // service's main thread.
        handlerPlayerPosition = new Handler();
        try {
            handlerPlayerPosition.postDelayed(new Runnable() {
                public void run() {
                    // An error may have dropped the player since this was posted.
                    if (exoPlayer == null) return;
                    intent.putExtra("total", String.valueOf(exoPlayer.getDuration() / 1000));
                    intent.putExtra(ACTION_PAYLOAD, String.valueOf(exoPlayer.getCurrentPosition() / 1000));
                    broadcastManager.sendBroadcast(intent);

                    // The loop reposts every 500 ms until isPlaying turns false. It then sends one
                    // final broadcast with total "-100" and position "0" to mark the end of
                    // polling.
                    if (isPlaying & handlerPlayerPosition != null) {
                        handlerPlayerPosition.postDelayed(this, 500);
                    } else {
                        Log.d(MY_TAG, "Buffering: Thread stops");
                        intent.putExtra("total", "-100");
                        intent.putExtra(ACTION_PAYLOAD, "0");
                        broadcastManager.sendBroadcast(intent);
                    }
                }
            }, 500);
        } catch (Exception e) {
            Log.e(MY_TAG, "Exception: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Seeks to the position, in whole seconds, that an ACTION_SEEK_TO broadcast carries in
     * ACTION_PAYLOAD. For example, "90" seeks to 90,000 ms in the current window. An empty string
     * is ignored. A missing extra or a non-numeric value throws, and the outer catch absorbs it.
     */
    BroadcastReceiver seekbarBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!intent.getStringExtra(ACTION_PAYLOAD).equals("")) {
                    if (exoPlayer != null) {
                        long pos = Long.parseLong(intent.getStringExtra(ACTION_PAYLOAD));
                        try {
                            exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), pos * 1000);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private void print(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Called only when exoPlayer is null, before a source is prepared. The listener attached here
     * drives all state broadcasts and isPlaying.
     */
    private void initializeExoplayer() {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getApplicationContext(), trackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();
        exoPlayer = new ExoPlayer.Builder(getApplicationContext())
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();


        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
                Player.Listener.super.onTimelineChanged(timeline, reason);
                isPlaying = false;
                sendBroadcastAction(ACTION_STOP);


            }


            @Override
            public void onPlaybackStateChanged(int playbackState) {
                Player.Listener.super.onPlaybackStateChanged(playbackState);
                // With repeat on, the player seeks back to 0 ms in the current item. Otherwise,
                // choosing what plays next is left to ACTION_NEXT receivers.
                if (playbackState == ExoPlayer.STATE_ENDED) {
                    isPlaying = false;
                    if (isRepeatOn) {
                        exoPlayer.seekTo(exoPlayer.getCurrentWindowIndex(), 0);
                    } else {
                        sendBroadcastAction(ACTION_NEXT);
                    }

                } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    isPlaying = false;
                    sendBroadcastAction(ACTION_BUFFERING);

                } else if (playbackState == ExoPlayer.STATE_READY) {
                    /* PLAY */
                    try {
                        // Playback restarts here only when the user has not paused; after a pause,
                        // a seek that reaches READY stays paused.
                        if (!isPaused) {
                            startPlaying();
                        }
                        // A "file:" URL or the FROM_RECORDING_PLAYER marker counts as a recording.
                        // Anything else resets currentPlayingRecording to -1.
                        if (streamURL.startsWith("file:") | streamURL.equals(FROM_RECORDING_PLAYER)) {
                            isPlaying = true;
                            playingRecording = true;
                        } else {
                            isPlaying = true;
                            playingRecording = false;
                            currentPlayingRecording = -1;
                        }

                        // Each READY state starts another polling loop on a new Handler, which
                        // replaces handlerPlayerPosition.
                        sendAudioLengthInfo();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    sendBroadcastAction(ACTION_LOADED);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                Player.Listener.super.onPlayerError(error);
                sendBroadcastAction(ACTION_ERROR);
                // The player is released and dropped so the next ACTION_PLAY builds a new player.
                exoPlayer.release();
                exoPlayer = null;
                isPlaying = false;
                stopSelf();
            }

        });
    }

    /**
     * Every URI, remote or asset, gets a progressive source. Constant-bitrate seeking lets files
     * without a seek index still support seeking by estimating the byte offset. Both factories are
     * rebuilt on each call and stored in public fields.
     */
    private MediaSource buildMediaSource(Uri uri) {
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
        extractorsFactory = new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true);

        ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory);

        return sourceFactory.createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Runs a polling loop: after 500 ms it broadcasts the duration and position in seconds,
     * repeats every 500 ms while isPlaying holds, and ends with a "-100" total and a "0" position.
     */
    private void sendAudioLengthInfo() {
        final Intent intent = new Intent(ACTION_CURRENT_POS);
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(PlayerService.this);
        handlerPlayerPosition = new Handler();

        try {
            handlerPlayerPosition.postDelayed(new Runnable() {
                public void run() {
                    // An error may have dropped the player since this was posted.
                    if (exoPlayer == null) return;
                    intent.putExtra("total", String.valueOf(exoPlayer.getDuration() / 1000));
                    intent.putExtra(ACTION_PAYLOAD, String.valueOf(exoPlayer.getCurrentPosition() / 1000));
                    broadcastManager.sendBroadcast(intent);

                    if (isPlaying & handlerPlayerPosition != null) {
                        handlerPlayerPosition.postDelayed(this, 500);
                    } else {
                        intent.putExtra("total", "-100");
                        intent.putExtra(ACTION_PAYLOAD, "0");
                        broadcastManager.sendBroadcast(intent);
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only sets playWhenReady; the player starts once it is ready.
     */
    private void startPlaying() {
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange <= 0) {
            //LOSS -> PAUSE
            try {
                shouldResumeAfterInterruption = exoPlayer != null && exoPlayer.getPlayWhenReady();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            startAction(this, ACTION_PAUSE, streamName, streamVerseCount, streamType, streamURL);

        } else {
            //GAIN -> PLAY
            if (shouldResumeAfterInterruption) {
                startAction(this, ACTION_PLAY, streamName, streamVerseCount, streamType, streamURL);
            }
        }
    }

    /**
     * Each callback rebuilds the notification with the opposite button and re-broadcasts the
     * action to the app. None of them touches the player; onStartCommand has already acted on it.
     */
    private void initMediaSessions() {
        mSession = new MediaSession(getApplicationContext(), "Player Session");
        mController = new MediaController(getApplicationContext(), mSession.getSessionToken());
        mSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                super.onPlay();
                buildNotification("pause");
                sendBroadcastAction(ACTION_PLAY);
            }

            @Override
            public void onPause() {
                super.onPause();
                buildNotification("ic_play");
                sendBroadcastAction(ACTION_PAUSE);
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                buildNotification("pause");
                sendBroadcastAction(ACTION_NEXT);
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                buildNotification("pause");
                sendBroadcastAction(ACTION_PREVIOUS);
            }
        });
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releases the framework session when a client unbinds.
        if (mSession != null)
            mSession.release();
        return super.onUnbind(intent);
    }


    @Override
    public void onDestroy() {
        // Audio focus, the seek receiver, the player, the Wi-Fi lock, both media sessions, the
        // logging thread and the foreground state are all released here. Any exception is
        // swallowed so super.onDestroy always runs.
        try {
            if (logThread != null)
                logThread.interrupt();
            if (wifiLock != null && wifiLock.isHeld())
                wifiLock.release();
            if (mSession != null)
                mSession.release();
            if (mMediaSession != null)
                mMediaSession.release();
            if (mAudioManager != null)
                mAudioManager.abandonAudioFocus(this);
            if (broadcastManager != null)
                broadcastManager.unregisterReceiver(seekbarBroadcastReceiver);

            if (exoPlayer != null) {
                exoPlayer.stop();
                exoPlayer.release();
            }
            // Passing true also removes the foreground notification.
            stopForeground(true);
            stopSelf();
        } catch (Exception ignored) {

        }
        super.onDestroy();
    }
}
