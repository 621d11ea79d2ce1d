/*
 * Hosts the game's full-screen landscape activity and connects the game class to Android services.
 * onCreate must run its init steps in order: initWindow builds mView, initEditText builds mLayout
 * over it, and initAdMob and initGooglePlayLibs then use both. Lifecycle, sensor, back-key, ad,
 * billing and Play Games callbacks report to the game class through numbered keys via sendIntData
 * and getIntData, while most connection and room flags live on mView. Saved games go through the
 * two AsyncTask classes, and real-time match data travels as byte messages whose first byte gives
 * their type.
 */
package com.welsatra.elevensoccer.winningshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.welsatra.elevensoccer.winningshot.util.IabBroadcastReceiver;
import com.welsatra.elevensoccer.winningshot.util.IabHelper;
import com.welsatra.elevensoccer.winningshot.util.IabResult;
import com.welsatra.elevensoccer.winningshot.util.Inventory;
import com.welsatra.elevensoccer.winningshot.util.Purchase;
import com.welsatra.elevensoccer.winningshot.util.SkuDetails;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import msA.Engine.game;

public class ElevenSoccerActivity extends Activity implements SensorEventListener,
        IabBroadcastReceiver.IabBroadcastListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, RoomUpdateListener, RoomStatusUpdateListener,
        RealTimeMessageReceivedListener {
    /**
     * Set in onPause and cleared in onResume.
     */
    public boolean mPaused;
    public int mOrientation;
    public ReplayNetUpdater mReplayNetUpdater;
    public view mView;
    public RelativeLayout mLayout;
    public AdView mAdView;
    public InterstitialAd mInterstitialAd;
    public boolean mAddInited;
    public boolean mInitialized;
    public boolean mUsesAccelerometer;
    public boolean mFirstStart = true;
    public boolean mChartboostInited;
    public boolean mExited;
    /**
     * Both start as true, which keeps decor_view_settings from hiding the bars until initWindow
     * reads the real keys on API 14 and up.
     */
    boolean mHasPermanentMenuKey = true;
    boolean mHasBackKey = true;
    /**
     * Time of the last pause, which onResume uses to report time away; it starts at construction
     * time, so the first onResume sends about zero.
     */
    public long mLastCheckTime = System.currentTimeMillis();
    /**
     * Created with the activity on the main thread, so runnables posted here run on the UI thread.
     */
    private Handler mHandler = new Handler();
    // Hides the system bars on devices without hardware menu and back keys
    private Runnable decor_view_settings = new Runnable() {
        @SuppressLint("NewApi")
        public void run() {
            // Immersive sticky mode is applied only when the device has neither a permanent menu
            // key nor a back key; other devices keep their bars.
            if (getWindow().getDecorView() != null && !mHasPermanentMenuKey && !mHasBackKey) {
                try {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                } catch (Throwable t) {
                    Log.e("msA", "Error code for decorview :" + t);
                }
            }
        }
    };
    // request codes we use when invoking an external activity
    private static int REQUEST_CODE_RESOLVE_ERR = 9002;
    private static final int RC_SAVED_GAMES = 9009;

    // Room ID where the currently active game is taking place; null if we're
    // not playing.
    String mRoomId = null;

    // ID of the invitation we received (for accepting), if we are accepting
    // an invitation.
    String mIncomingInvitationId = null;

    /**
     * Own participant id in mRoom, set in onRoomConnected so sendGameData can skip sending to this
     * device.
     */
    String mMyParticipantId = null;

    Room mRoom;

    // Number of times to attempt to resolve the latest snapshot.
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3;
    static final int RC_INVITATION_INBOX = 10001;
    static final int RC_SELECT_PLAYERS = 10000;
    static final int RC_WAITING_ROOM = 10002;
    static final int RC_REQUEST_AI_APP = 10003;
    /**
     * Raw bytes last read by LoadSavedGameTask.
     */
    byte[] mSaveGameData;
    /**
     * Save name used by both the load and save tasks; the saved-games screen can replace it with a
     * picked or freshly made name.
     */
    String mCurrentSaveName = "DigitalSoccerSaved";
    // Sensor Listener
    Sensor mAccelerometer;
    SensorManager mSensorManager;
    public boolean mSensorRegistered;
    int mWaitingPlayerImageCount;

    // Chartboost
    private ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public boolean shouldRequestInterstitial(String location) {
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
            if (Chartboost.hasInterstitial("Game Screen")) {
                game.sendIntData(44, 1);
            }
        }

        @Override
        public void didFailToLoadInterstitial(String location,
                                              CBError.CBImpressionError error) {
            Log.e("Chartboost", "didFailToLoadInterstitial");
            // A failed interstitial resumes the game and reports 0 under key 44, the same key a
            // cached interstitial reports 1 on.
            game.resumeEngine();
            game.sendIntData(44, 0);
        }

        @Override
        public void didDismissInterstitial(String location) {

        }

        @Override
        public void didCloseInterstitial(String location) {
            // When mView has flagged ads to close, closing the interstitial ends the activity
            // through exitFromGame.
            if (mView.mCloseAds)
                exitFromGame();
        }

        @Override
        public void didClickInterstitial(String location) {

        }

        @Override
        public void didDisplayInterstitial(String location) {

        }

        @Override
        public boolean shouldRequestMoreApps(String location) {
            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps(String location) {
            return true;
        }

        @Override
        public void didFailToLoadMoreApps(String location,
                                          CBError.CBImpressionError error) {

        }

        @Override
        public void didCacheMoreApps(String location) {
            Log.e("MORE MORE", "READY READY");
            mView.mMoreAppsReady = true;
        }

        @Override
        public void didDismissMoreApps(String location) {

        }

        @Override
        public void didCloseMoreApps(String location) {
        }

        @Override
        public void didClickMoreApps(String location) {

        }

        @Override
        public void didDisplayMoreApps(String location) {

        }

        @Override
        public void didFailToRecordClick(String uri, CBError.CBClickError error) {

        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String cachedLocation) {
            Log.e("msA", "videolar haziiiiiiiiiiiiiiiiiiiiiiiiiiiiiiiir");
            if (Chartboost.hasRewardedVideo("Game Screen")) {
                game.sendIntData(50, 1);
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location,
                                               CBError.CBImpressionError error) {

        }

        @Override
        public void didDismissRewardedVideo(String location) {

        }

        @Override
        public void didCloseRewardedVideo(String location) {

        }

        @Override
        public void didClickRewardedVideo(String location) {

        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // The reward amount goes to the game under key 41, the same key the inventory query
            // uses for its negative amounts.
            game.sendIntData(41, reward);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {

        }

        @Override
        public void willDisplayVideo(String location) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and Start.start, so these flags hold their defaults until
        // those run.
        initValues();
        super.onCreate(savedInstanceState);
        Start.start(this);
        // Order matters: initWindow creates mView, initEditText needs it and creates mLayout, and
        // initAdMob adds its banner to mLayout; swapping them leaves a null view or layout.
        initWindow();
        initChartboost();
        initEditText();

        initAdMob();
        initInAppPurchase();

        initGooglePlayLibs();
        if (mUsesAccelerometer)
            initAccelerometer();

        mReplayNetUpdater = new ReplayNetUpdater();
        mReplayNetUpdater.run();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Re-applies the immersive flags 500 ms after a volume key press.
            mHandler.postDelayed(decor_view_settings, 500);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            mHandler.post(decor_view_settings);
        }
    }

    ///////////////////// SAVE AND LOAD GAME STAFFS ////////////////////
    void loadFromSnapshot() {
        new LoadSavedGameTask(this).execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    void saveSnapshot() {
        new SaveGameWriteTask(this).execute();
    }

    /**
     * Returns the snapshot to write, after resolving a conflict in favour of the newer save at most
     * MAX_SNAPSHOT_RESOLVE_RETRIES times; null when it can't be opened.
     */
    Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCount) {
        int status = result.getStatus().getStatusCode();
        if (status == GamesStatusCodes.STATUS_OK)
            return result.getSnapshot();
        if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT && retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
            Snapshot snapshot = result.getSnapshot();
            Snapshot conflictSnapshot = result.getConflictingSnapshot();
            Snapshot resolvedSnapshot = snapshot;
            // Keeps whichever copy was modified later; on equal timestamps the opened snapshot
            // wins.
            if (conflictSnapshot.getMetadata().getLastModifiedTimestamp()
                    > snapshot.getMetadata().getLastModifiedTimestamp())
                resolvedSnapshot = conflictSnapshot;
            Snapshots.OpenSnapshotResult resolveResult = Games.Snapshots.resolveConflict(
                    mView.mGoogleApiClient, result.getConflictId(), resolvedSnapshot).await();
            // Resolving can report a new conflict, so the result goes through again with one more
            // retry; starting from 0, conflicts are resolved at retry counts 0, 1 and 2, and a
            // fourth conflict falls through to null.
            return processSnapshotOpenResult(resolveResult, retryCount + 1);
        }
        Log.e("msA", "Could not open the save: " + status);
        return null;
    }

    void writeSnapshot(Snapshot snapshot, byte[] data, Bitmap coverImage, String description) {
        // The bytes are written first; commitAndClose then commits them together with the metadata
        // change.
        snapshot.getSnapshotContents().writeBytes(data);
        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                .setCoverImage(coverImage)
                .setDescription(description)
                .build();
        Games.Snapshots.commitAndClose(mView.mGoogleApiClient, snapshot, metadataChange);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper sees every result first; when it consumes one, none of the branches
        // below run.
        if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data))
            return;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_RESOLVE_ERR) {
            // The click is spent either way; on success the client reconnects and onConnected
            // clears mSignInProgress, otherwise the progress flag is dropped here.
            mView.mSignInClicked = false;
            if (resultCode == RESULT_OK)
                mView.mGoogleApiClient.connect();
            else
                mView.mSignInProgress = false;
        } else if (requestCode == RC_SAVED_GAMES && data != null) {
            // A picked existing save is loaded under its unique name, while the new-save choice
            // makes a fresh name with a random UUID suffix and writes the current game to it.
            if (data.hasExtra(Snapshots.EXTRA_SNAPSHOT_METADATA)) {
                SnapshotMetadata snapshotMetadata = data.getParcelableExtra(Snapshots.EXTRA_SNAPSHOT_METADATA);
                mCurrentSaveName = snapshotMetadata.getUniqueName();
                loadFromSnapshot();
            } else if (data.getBooleanExtra(Snapshots.EXTRA_SNAPSHOT_NEW, false)) {
                mCurrentSaveName = "DigitalSoccerSaved-" + UUID.randomUUID();
                saveSnapshot();
            }
        } else if (requestCode == RC_SELECT_PLAYERS && resultCode == RESULT_OK) {
            // The chosen invitees go into a new room; onRoomCreated then shows the waiting room.
            ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
            Games.RealTimeMultiplayer.create(mView.mGoogleApiClient,
                    makeRoomConfigBuilder().addPlayersToInvite(invitees).build());
        } else if (requestCode == RC_INVITATION_INBOX && resultCode == RESULT_OK) {
            // Accepting an invitation joins its room, which leads on to onJoinedRoom.
            Invitation invitation = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
            mIncomingInvitationId = invitation.getInvitationId();
            Games.RealTimeMultiplayer.join(mView.mGoogleApiClient,
                    makeRoomConfigBuilder().setInvitationIdToAccept(mIncomingInvitationId).build());
        } else if (requestCode == RC_WAITING_ROOM && resultCode != RESULT_OK) {
            // Leaving the waiting room with any result other than OK, such as cancel, leaves the
            // room.
            leaveRoom();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
        // Lets onResume report how long the game was away, e.g. a pause at 10 000 ms resumed at
        // 100 500 ms sends 90.
        mLastCheckTime = System.currentTimeMillis();
        game.pauseEngine();
        if (mChartboostInited)
            Chartboost.onPause(this);

        Log.i("Application", "Game Paused");
        // Sensor callbacks stop while paused; onResume registers the listener again.
        if (mSensorRegistered && mUsesAccelerometer) {
            mSensorManager.unregisterListener(this);
            mSensorRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Integer division by 1000 drops partial seconds.
        game.sendIntData(54, (int) ((System.currentTimeMillis() - mLastCheckTime) / 1000));
        if (mChartboostInited) {
            Chartboost.onResume(this);
        }
        mPaused = false;
        game.resumeEngine();

        if (!mSensorRegistered && mUsesAccelerometer) {
            mSensorManager.registerListener(this, mAccelerometer,
                    SensorManager.SENSOR_DELAY_GAME);
            mSensorRegistered = true;
        }
    }

    public void exitFromGame() {
        // Runs this class's own onPause and then the view's, and calls Activity.onBackPressed
        // directly so the game's back handling below is bypassed and the activity finishes.
        mExited = true;
        onPause();
        mView.onPause();
        super.onBackPressed();
    }

    public void onBackPressed() {
        // Button handling COntrol for Chartboost
        boolean charthandle = false;

        // Chartboost Ads
        if (mChartboostInited && Chartboost.onBackPressed())
            charthandle = true;

        // Back button behavior
        if (!charthandle) {
            int canNavigate = game.getIntData(10);

            // When key 10 reads 1 the view handles the step through mBackPressed; any other value
            // is passed to the game as key 7.
            if (canNavigate == 1) {
                mView.mBackPressed = true;
            } else
                game.sendIntData(7, 1);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        // Axes are remapped by screen rotation so X and Y keep the same meaning on screen; an
        // unknown rotation uses the raw axes.
        mOrientation = getWindowManager().getDefaultDisplay().getRotation();
        if (mOrientation == Surface.ROTATION_0) {
            mView.mSensorX = event.values[1];
            mView.mSensorY = -event.values[0];
        } else if (mOrientation == Surface.ROTATION_90) {
            mView.mSensorX = event.values[0];
            mView.mSensorY = event.values[1];

        } else if (mOrientation == Surface.ROTATION_180) {
            mView.mSensorX = -event.values[1];
            mView.mSensorY = event.values[0];
        } else if (mOrientation == Surface.ROTATION_270) {
            mView.mSensorX = -event.values[0];
            mView.mSensorY = -event.values[1];
        } else {
            mView.mSensorX = event.values[0];
            mView.mSensorY = event.values[1];
        }
        mView.mSensorZ = event.values[2];

        // normalize
        mView.mSensorX /= 9.81f;
        // Dividing by 9.81 gives each axis in units of gravity, e.g. a device lying flat reads
        // about 9.81 on Z, which becomes 1.0.
        mView.mSensorY /= 9.81f;
        mView.mSensorZ /= 9.81f;
    }

    void sendNickNameTexture(String name, int index) {

        // The number drawn under the name comes from key 80 plus index, e.g. index 2 reads key 82.
        int number = game.getIntData(80 + index);


        // The name goes to the game as wide string 5 only when the edit box changed it; the flag
        // is then cleared so later redraws skip that step.
        if (mView.mNickNameChangeFromTextBox)
            game.sendWideStringData(5, name);

        mView.mNickNameChangeFromTextBox = false;

        Typeface typeFace = Typeface.createFromAsset(getAssets(),
                "fonts/arialbd.ttf");

        // The 256 by 256 texture holds the name at size 48 near the top and the number at size 200
        // near the bottom.
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        bitmap.eraseColor(Color.TRANSPARENT);

        Paint textPaint = new Paint();
        textPaint.setTypeface(typeFace);
        textPaint.setTextSize(48);
        textPaint.setAntiAlias(true);
        textPaint.setARGB(0xff, 0xff, 0xff, 0xff);
        textPaint.setFakeBoldText(true);

        // draw the text
        Rect bounds = new Rect();
        textPaint.getTextBounds(name, 0, name.length(), bounds);
        // Centers horizontally, e.g. a name 100 pixels wide gives xOff 128 - 50 = 78; text wider
        // than 256 gets a negative offset and is clipped.
        int xOff = (256 / 2) - (bounds.width() / 2);
        canvas.drawText(name, xOff, 48, textPaint);

        textPaint = new Paint();
        textPaint.setTextSize(200);
        textPaint.setTypeface(typeFace);
        textPaint.setStrokeWidth(20f);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setARGB(0xff, 0xff, 0xff, 0xff);

        // draw the text
        textPaint.getTextBounds(Integer.toString(number), 0, Integer
                .toString(number).length(), bounds);
        xOff = (256 / 2) - (bounds.width() / 2);
        canvas.drawText(Integer.toString(number), xOff, 230, textPaint);

        // write the bitmap to ByteArray in Java.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 40 keeps the byte array small; size() gives the exact length handed
        // over.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

        // send ByteArray data to game on engine side
        game.sendNickNameTexture(index, bytes.toByteArray(), bytes.size());

        // Frees the pixels at once, after the bytes have been copied out.
        bitmap.recycle();
    }

    @Override
    protected void onDestroy() {
        // Cleans up Chartboost, the banner, the billing receiver and helper, then ends the whole
        // process.
        super.onDestroy();
        if (mChartboostInited)
            Chartboost.onDestroy(this);
        if (mAdView != null)
            mAdView.destroy();
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);

        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            // Nulling mHelper lets billing callbacks still pending see that the helper is gone and
            // return early.
            mHelper = null;
        }
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mChartboostInited)
            Chartboost.onStop(this);

    }

    public void onConnectionSuspended(int cause) {
        // A suspended connection is retried at once, with the progress flag set until onConnected
        // or onConnectionFailed runs.
        mView.mSignInProgress = true;
        mView.mGoogleApiClient.connect();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void initValues() {
        mUsesAccelerometer = false;
        mInitialized = false;
        mChartboostInited = false;
        mExited = false;
        mSensorRegistered = false;
        mAddInited = false;
        mSendMarketReadySignal = false;
        mPaused = false;
    }

    @SuppressLint("NewApi")
    public void initWindow() {
        mOrientation = getWindowManager().getDefaultDisplay().getRotation();
        Log.e("msA", "Orientation" + mOrientation);
        // Landscape either way round, following the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // Window features must be requested before setContentView, which is why this comes before
        // the view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Before API 14 the menu key is assumed present, so decor_view_settings never hides the
        // bars there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mHasPermanentMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
            mHasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        } else
            mHasPermanentMenuKey = true;

        mHandler.post(decor_view_settings);
        // mView is set here; the later init steps and most callbacks store their state on it.
        mView = new view(this);

        setContentView(mView);
    }

    public void initChartboost() {
        // Setting the flag first makes the lifecycle methods forward to Chartboost from here on.
        mChartboostInited = true;
        Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID",
                "YOUR_CHARTBOOST_APP_SIGNATURE");
        Chartboost.setDelegate(delegate);
        Chartboost.onCreate(this);

        Log.e("msA", "mChartboostInited");
        game.sendIntData(31, 1);
    }

    public void initAccelerometer() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mAccelerometer,
                SensorManager.SENSOR_DELAY_GAME);
        mSensorRegistered = true;
    }

    public void initGooglePlayLibs() {
        // This activity receives both connection callbacks; connecting at start-up keeps
        // mSignInProgress set until onConnected or onConnectionFailed clears it.
        mView.mGoogleApiClient = new GoogleApiClient.Builder(this, this, this)
                .addApi(Games.API)
                .build();
        mView.mSignInProgress = true;
        mView.mGoogleApiClient.connect();
    }

    void signIn() {
        // Marking the attempt as user-started lets onConnectionFailed open a resolution screen
        // instead of giving up; the view's login timer is also reset.
        mView.mSignInClicked = true;
        mView.mSignInProgress = true;
        mView.mLoginTimeOutTimer = 0;
        mView.mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Resolution screens only appear for a user-started sign-in; a failed automatic connect
        // just clears the flags.
        if (mView.mSignInClicked && result.hasResolution()) {
            result.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
            return;
        }
        Log.e("msA", "Sign-in failed: " + result.getErrorCode());
        mView.mSignInClicked = false;
        mView.mSignInProgress = false;
    }

    RoomConfig.Builder makeRoomConfigBuilder() {
        // Every room made or joined routes its messages and status changes back to this activity.
        return RoomConfig.builder(this)
                .setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);
    }

    public void startQuickGame() {
        // Auto-match for exactly one opponent (minimum 1, maximum 1) with no exclusive bit mask.
        Games.RealTimeMultiplayer.create(mView.mGoogleApiClient,
                makeRoomConfigBuilder().setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
    }

    public void invite() {
        // The picker allows exactly one opponent; the result arrives in onActivityResult under
        // RC_SELECT_PLAYERS.
        startActivityForResult(Games.RealTimeMultiplayer.getSelectOpponentsIntent(mView.mGoogleApiClient, 1, 1),
                RC_SELECT_PLAYERS);
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        // Creating and joining a room take the same path.
        onJoinedRoom(statusCode, room);
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e("msA", "Room not joined: " + statusCode);
            return;
        }
        mRoomId = room.getRoomId();
        // The waiting room needs 2 participants before play can start.
        startActivityForResult(Games.RealTimeMultiplayer.getWaitingRoomIntent(mView.mGoogleApiClient, room, 2),
                RC_WAITING_ROOM);
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            Log.e("msA", "Room not connected: " + statusCode);
            return;
        }
        // Room and own participant id are stored before sendInitialGameData, which needs both to
        // pick recipients.
        mRoom = room;
        mRoomId = room.getRoomId();
        mMyParticipantId = room.getParticipantId(Games.Players.getCurrentPlayerId(mView.mGoogleApiClient));
        mView.mRoomClosed = false;
        sendInitialGameData();
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage message) {
        byte[] messageData = message.getMessageData();
        // Each message is one type byte and then the payload, e.g. bytes [1, a, b] pass [a, b] on
        // as initial game data; type 2 is shot data and other types are dropped.
        byte[] data = Arrays.copyOfRange(messageData, 1, messageData.length);
        if (messageData[0] == 1) {
            game.sendNetwotkData(data, data.length, "initialgamedata");
            mView.mSendRivalNickName = true;
        } else if (messageData[0] == 2) {
            game.sendNetwotkData(data, data.length, "shotconfirmeddata");
        }
    }

    /** Sends the engine's data of the given type (1 initial, 2 shot) to the rival, led by its type. */
    void sendGameData(int type) {
        byte[] data = game.getNetwotkData(type);
        // The type byte goes in front, e.g. 10 bytes of game data become an 11-byte message, which
        // onRealTimeMessageReceived on the other side strips again.
        byte[] message = new byte[data.length + 1];
        message[0] = (byte) type;
        System.arraycopy(data, 0, message, 1, data.length);
        // Reliable messages go to each participant except this device.
        for (String participantId : mRoom.getParticipantIds())
            if (!participantId.equals(mMyParticipantId))
                Games.RealTimeMultiplayer.sendReliableMessage(mView.mGoogleApiClient, null, message, mRoomId,
                        participantId);
    }

    public void onP2PConnected(String participantId) {
        Log.e("msA", "onP2PConnected");
    }

    public void onP2PDisconnected(String participantId) {
        Log.e("msA", "onP2PDisconnected");
    }

    public void onLeftRoom(int statusCode, String roomId) {
        Log.e("msA", "onLeftRoom");
        // mRoomClosed is cleared again in onRoomConnected.
        mView.mRoomClosed = true;
    }

    public void handleInvites() {
        startActivityForResult(Games.Invitations.getInvitationInboxIntent(mView.mGoogleApiClient),
                RC_INVITATION_INBOX);
    }

    public void updateAchivements() {
        // Achievements are skipped entirely while signed out.
        if (!mView.mGoogleApiClient.isConnected())
            return;
        Games.Achievements.setSteps(mView.mGoogleApiClient, "YOUR_SKILL_COUNT_ACHIEVEMENT_ID", game.getIntData(84));
        Games.Achievements.setSteps(mView.mGoogleApiClient, "YOUR_GOLD_ACHIEVEMENT_ID", game.getIntData(83));
    }

    public void leaveRoom() {
        // Clearing mRoomId makes a second call do nothing.
        if (mRoomId != null) {
            Games.RealTimeMultiplayer.leave(mView.mGoogleApiClient, this, mRoomId);
            mRoomId = null;
        }
    }

    public void onConnected(Bundle connectionHint) {
        mView.mSignInProgress = false;
        // When the surface is not ready yet, the signed-in state is left as a flag on the view
        // instead of going to the game now.
        if (mView.mSurfaceCreated)
            game.sendIntData(20, 1);
        else
            mView.mFirstSignMessage = true;
    }

    public void sendInitialGameData() {
        sendGameData(1);
    }

    public void sendShotConfirmedData() {
        sendGameData(2);
    }

    public void sendHighScores() {
        Games.Leaderboards.submitScore(mView.mGoogleApiClient, "YOUR_BEST_GOAL_LEADERBOARD_ID", game.getIntData(11));
    }

    public void showSavedGamesUI() {
        // While signed out it only starts sign-in; the screen has to be opened again after
        // connecting.
        if (!mView.mGoogleApiClient.isConnected()) {
            signIn();
            return;
        }
        // Titled "Saved Games", with adding and deleting allowed and up to 5 saves listed; a pick
        // comes back under RC_SAVED_GAMES.
        startActivityForResult(Games.Snapshots.getSelectSnapshotIntent(mView.mGoogleApiClient, "Saved Games",
                true, true, 5), RC_SAVED_GAMES);
    }

    /*
     * Google Error Messaging Functions
     */
    void complain(String message) {
        Log.e("msA", "**** Digital Soccer in app Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        // The OK button has no listener, so it only dismisses the dialog.
        bld.setNeutralButton("OK", null);
        Log.d("msA", "Showing alert dialog: " + message);
        bld.create().show();
    }

    // The helper object
    IabHelper mHelper;

    public void initInAppPurchase() {
        // Setup runs asynchronously; IabSetupListener registers the purchase receiver and starts
        // the first inventory query when it succeeds.
        mHelper = new IabHelper(this);
        mHelper.startSetup(new IabSetupListener(this));
    }

    /**
     * Set to true once an inventory query has completed successfully.
     */
    boolean mSendMarketReadySignal;

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        // True only when the payload equals the fixed string exactly.
        return payload.equals("DD164");
    }

    IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Serves both the first query and the broadcast-driven ones. For each of the six packs in
     * order it stores a display price in mItemPrices slots 0 to 5 and, for a purchase whose state
     * is neither 0 nor 2, sends a negative amount under key 41.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d("msA", "Query inventory finished.");
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }
            Log.d("msA", "Query inventory was successful.");
            SkuDetails sku;
            String price;
            double priceAmount;
            Purchase purchase;
            sku = inventory
                    .getSkuDetails("digitalsoccer_250000_gold");
            if (sku != null) {
                price = sku.getPriceCurrencyCode();
                // Micros divided by a million give the amount, e.g. 1 990 000 micros in USD
                // becomes "1.99USD", with no space.
                priceAmount = sku.getPriceAmountMicros() / 1000000.00;
                mView.mItemPrices[0] = Double.toString(priceAmount) + price;
            }
            // First 250000 Gold Case
            purchase = inventory
                    .getPurchase("digitalsoccer_250000_gold");
            // Purchase states 0 and 2 are skipped; any other state sends the negative amount.
            if (purchase != null && purchase.getPurchaseState() != 0
                    && purchase.getPurchaseState() != 2) {
                game.sendIntData(41, -125000);
            }

            // 500000 Gold Case
            sku = inventory
                    .getSkuDetails("digitalsoccer_500000_gold");
            if (sku != null) {
                price = sku.getPriceCurrencyCode();
                priceAmount = sku.getPriceAmountMicros() / 1000000.00;
                mView.mItemPrices[1] = Double.toString(priceAmount) + price;
            }
            purchase = inventory
                    .getPurchase("digitalsoccer_500000_gold");
            if (purchase != null && purchase.getPurchaseState() != 0
                    && purchase.getPurchaseState() != 2) {
                game.sendIntData(41, -250000);
            }

            // 1 million gold case
            sku = inventory
                    .getSkuDetails("digitalsoccer_1000000_gold");
            if (sku != null) {
                price = sku.getPriceCurrencyCode();
                priceAmount = sku.getPriceAmountMicros() / 1000000.00;
                mView.mItemPrices[2] = Double.toString(priceAmount) + price;
            }
            purchase = inventory
                    .getPurchase("digitalsoccer_1000000_gold");
            if (purchase != null && purchase.getPurchaseState() != 0
                    && purchase.getPurchaseState() != 2) {
                game.sendIntData(41, -500000);
            }

            // 2.5 million gold case
            sku = inventory
                    .getSkuDetails("digitalsoccer_2500000_gold");
            if (sku != null) {
                price = sku.getPriceCurrencyCode();
                priceAmount = sku.getPriceAmountMicros() / 1000000.00;
                mView.mItemPrices[3] = Double.toString(priceAmount) + price;
            }
            purchase = inventory
                    .getPurchase("digitalsoccer_2500000_gold");
            if (purchase != null && purchase.getPurchaseState() != 0
                    && purchase.getPurchaseState() != 2) {
                game.sendIntData(41, -1250000);
            }

            // 5 million gold case
            sku = inventory
                    .getSkuDetails("digitalsoccer_5000000_gold");
            if (sku != null) {
                price = sku.getPriceCurrencyCode();
                priceAmount = sku.getPriceAmountMicros() / 1000000.00;
                mView.mItemPrices[4] = Double.toString(priceAmount) + price;
            }
            purchase = inventory
                    .getPurchase("digitalsoccer_5000000_gold");
            if (purchase != null && purchase.getPurchaseState() != 0
                    && purchase.getPurchaseState() != 2) {
                game.sendIntData(41, -2500000);
            }

            // 10 million gold case
            sku = inventory
                    .getSkuDetails("digitalsoccer_10000000_gold");
            if (sku != null) {
                price = sku.getPriceCurrencyCode();
                priceAmount = sku.getPriceAmountMicros() / 1000000.00;
                mView.mItemPrices[5] = Double.toString(priceAmount) + price;
            }
            purchase = inventory
                    .getPurchase("digitalsoccer_10000000_gold");
            if (purchase != null && purchase.getPurchaseState() != 0
                    && purchase.getPurchaseState() != 2) {
                game.sendIntData(41, -5000000);
            }

            mSendMarketReadySignal = true;

        }
    };

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d("msA", "Received broadcast notification. Querying inventory.");
        try {
            // The same six SKUs as in IabSetupListener, queried with details so the prices refresh
            // too.
            String[] moreSkus = {
                    "digitalsoccer_250000_gold",
                    "digitalsoccer_500000_gold",
                    "digitalsoccer_1000000_gold",
                    "digitalsoccer_2500000_gold",
                    "digitalsoccer_5000000_gold",
                    "digitalsoccer_10000000_gold",
            };
            mHelper.queryInventoryAsync(true, Arrays.asList(moreSkus), null, mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // A query already running makes this one fail with only a log entry.
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

    public void initAdMob() {
        // Ads are built only when key 45 reads 0; otherwise both ad fields stay null, which
        // onDestroy checks.
        if (game.getIntData(45) == 0) {

            // Create the adView.
            mAdView = new AdView(this);
            mAdView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID");
            mAdView.setAdSize(AdSize.SMART_BANNER);
            // The banner is added to the overlay hidden.
            mAdView.setVisibility(View.GONE);
            mLayout.addView(mAdView);

            // Create the interstitial ad.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Key 43 is set to 1 each time an interstitial finishes loading.
                    game.sendIntData(43, 1);
                    Log.e("adds", "new banner ready");
                }

                @Override
                public void onAdClosed() {

                }
            });
            mInterstitialAd.loadAd(adRequestBuilder.build());

            mLayout.invalidate();

            AdRequest.Builder adRequest = new AdRequest.Builder();
            mAdView.loadAd(adRequest.build());
        } else {
            mAdView = null;
            mInterstitialAd = null;
        }
    }

    public void initEditText() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Sizes below are fractions of the display in pixels; on a 1920 by 1080 display each box
        // is 460 by 108 pixels at left 1316, top 367.
        float width = metrics.widthPixels;
        float height = metrics.heightPixels;

        // mLayout is created here and used later by initAdMob.
        mLayout = new RelativeLayout(this);

        TextWatcher textWatcher;

        // Nick Name Edit Text
        mView.editTextNickName = new EditText(this);
        mView.editTextNickName.setSingleLine();
        mView.editTextNickName.setText(game.getWideStringData(5));
        mView.editTextNickName.setTextColor(Color.DKGRAY);
        // Nicknames are capped at 8 characters, team names at 18.
        mView.editTextNickName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        textWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // A nickname edit only raises flags on the view; the text reaches the game later
                // through sendNickNameTexture as wide string 5.
                mView.mNickNameChangeFromTextBox = true;
                mView.mSendNickName = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        mView.editTextNickName.addTextChangedListener(textWatcher);

        RelativeLayout.LayoutParams lpeditTextNickName = new RelativeLayout.LayoutParams(
                (int) (0.24f * width),
                (int) (0.1 * height));
        lpeditTextNickName.leftMargin = (int) (0.6858f * width);
        lpeditTextNickName.topMargin = (int) (0.34f * height);
        // Both boxes share the same position and size and start hidden.
        mLayout.addView(mView.editTextNickName, lpeditTextNickName);
        mView.editTextNickName.setVisibility(View.GONE);

        // Team Name Edit Text


        mView.editTextTeamName = new EditText(this);
        mView.editTextTeamName.setSingleLine();
        mView.editTextTeamName.setText(game.getWideStringData(29));
        mView.editTextTeamName.setTextColor(Color.DKGRAY);
        mView.editTextTeamName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        textWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Team name edits go to wide string 29 on every change, with no delay.
                game.sendWideStringData(29,
                        mView.editTextTeamName.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        mView.editTextTeamName.addTextChangedListener(textWatcher);

        RelativeLayout.LayoutParams lpeditTextTeam = new RelativeLayout.LayoutParams(
                (int) (0.24f * width),
                (int) (0.1 * height));
        lpeditTextTeam.leftMargin = (int) (0.6858f * width);
        lpeditTextTeam.topMargin = (int) (0.34f * height);
        mLayout.addView(mView.editTextTeamName, lpeditTextTeam);
        // The overlay is added on top of mView, so the boxes and banner draw over the game view.
        this.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mView.editTextTeamName.setVisibility(View.GONE);
    }

}
