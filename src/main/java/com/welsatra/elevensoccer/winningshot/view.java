/*
 * Hosts the game engine behind the static `game` calls on an OpenGL ES 2 surface and connects it
 * to Android services. The constructor sends device facts to the engine, starts it with the APK
 * path and installs the renderer. On the GL thread, `renderer.onDrawFrame` polls numbered engine
 * slots every frame. Each nonzero request is acknowledged by writing 0 back, then handed to the
 * activity's UI thread as a small Runnable: ads, sign-in, multiplayer, purchases, sharing and
 * text-box visibility. Touches and accelerometer values flow the other way into
 * `game.updateInputManager`. The view's public fields are shared by the UI thread and the GL
 * thread.
 */
package com.welsatra.elevensoccer.winningshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welsatra.elevensoccer.winningshot.util.IabHelper;
import com.welsatra.elevensoccer.winningshot.util.IabResult;
import com.welsatra.elevensoccer.winningshot.util.Purchase;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import msA.Engine.game;

/**
 * Holds the state that the renderer (GL thread) and the posted Runnables and activity (UI thread)
 * both read and write, mostly as flags one side sets and the other consumes.
 */
public class view extends GLSurfaceView
{

    public  renderer   	mRenderer;        	// Draws the game graphics
    /**
     * Pixel size used by `createSurface` and by both screenshot readers; `onSurfaceCreated` and
     * `onSurfaceChanged` overwrite the constructor's display-metric values.
     */
    public int mWidth;
    public int mHeight;
    public float mDensity;
    public float mScaledDensity;
    /**
     * Width over height from the constructor's display metrics; for example 1920 x 1080 gives
     * about 1.78.
     */
    public float mRatio;
    /**
     * Only read here: the more-apps request shows the Chartboost page only when this and
     * `hasMoreApps` are both true.
     */
    public  boolean    mMoreAppsReady       = false;
    /**
     * Set true by `createSurface` once the engine has been initialised for the current surface.
     */
    public  boolean    mSurfaceCreated      = false;
    /**
     * When true, `createSurface` writes 1 to engine slot 20; sign-out clears it.
     */
    public boolean     mFirstSignMessage    = false;
    /**
     * Accelerometer values sent to the engine as input type 3 on each frame while the activity
     * uses the accelerometer.
     */
    public float       mSensorX;
    public float       mSensorY;
    public float       mSensorZ;
    /**
     * While true, `onDrawFrame` skips whole frames, counting them in `mLoginTimeOutTimer` up to
     * 100.
     */
    boolean       	   mSignInProgress      = false;
    boolean            mSignInClicked       = false;

    public EditText  	         editTextNickName;
    public EditText  	         editTextTeamName;
    public ElevenSoccerActivity mActivity;    // Application Activity
    public  GoogleApiClient mGoogleApiClient;
    /**
     * Six labels, indexed 0 to 5, sent to engine slots 33 to 38 when the activity raises its
     * market-ready flag; the constructor fills them with tier placeholders.
     */
    public  String[]   mItemPrices          = new String[6];
    public  Context    mContext;
    public int         mLoginTimeOutTimer   = 0;
    public int         mMessageSendTryCount = 20;
    /**
     * -1 means idle; an invite-handling request sets it to 5 and each `updateGameRequest` call
     * counts it down, acting when it reaches 0.
     */
    public int         mHandleRequestTimer  = -1;
    /**
     * Picks the nickname source when `mSendNickName` is consumed: the nickname text box when true,
     * `mNickNameFromEngine` when false.
     */
    public boolean     mNickNameChangeFromTextBox   = true;
    public String      mNickNameFromEngine = "";
    /**
     * Set true by an exit request of type 3 and cleared when a type 2 interstitial request runs.
     */
    public boolean     mCloseAds                    = false;
    /**
     * Directory for `snapshot.png`, also sent to engine slot 3.
     */
    String             mStoragePath;
    /**
     * Last screenshot taken on the GL thread; save/load replaces it with a 240-pixel-high copy,
     * and sharing writes it to disk.
     */
    public  Bitmap     mCoverImage;
    /**
     * Shot confirmation data is sent only while this is false.
     */
    public  boolean    mRoomClosed                  = true;
    /**
     * Set by `onSurfaceCreated`; whichever of `onSurfaceChanged` or `onDrawFrame` sees it first
     * clears it and calls `createSurface`, so the engine is initialised once per created surface.
     */
    public  boolean    mSurfaceCreateMessageTaken   = false;
    public boolean     mSendInitAgain               = false;
    /**
     * Consumed at the end of `updateGameRequest`, which renders the nickname texture and clears
     * it.
     */
    public boolean     mSendNickName                = false;
    /**
     * Consumed at the end of `updateGameRequest`, which reads the rival name from engine slot 82.
     */
    public boolean     mSendRivalNickName           = false;
    /**
     * Consumed on the GL thread in `onDrawFrame`, so `game.backPressed` never runs on the UI
     * thread.
     */
    public boolean     mBackPressed                 = false;

    /**
     * The context must be an `ElevenSoccerActivity`, otherwise the cast below throws. The steps
     * run in this order: storage path, strings to the engine, `game.createApp`, then GL setup.
     */
    public view(Context context)
    {
        super(context);
        Log.e("msA", "View Started");
        // Placeholder labels that are sent to the engine if the market becomes ready.
        mItemPrices[0] = "Tier 2";
        mItemPrices[1] = "Tier 4";
        mItemPrices[2] = "Tier 7";
        mItemPrices[3] = "Tier 16";
        mItemPrices[4] = "Tier 30";
        mItemPrices[5] = "Tier 51";
        
        mContext = context;
		mActivity = (ElevenSoccerActivity) context;
        PackageInfo packageInfo;

        try
        {
            // The package info supplies `applicationInfo.sourceDir`, the APK path given to
            // `game.createApp`.
            packageInfo = getContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1)
        {
            Log.e("CRITICAL ERROR", e1.toString());
            // Returning here skips all engine and GL setup below.
            return;
        }
        // Prefers the app's external files directory when storage is mounted;
        // `getExternalFilesDir` can return null, in which case internal storage is used.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            File baseDirFile = context.getExternalFilesDir(null);

            if (baseDirFile == null)
            {
                mStoragePath = context.getFilesDir().toString();
            } else
            {
                mStoragePath = baseDirFile.toString();
            }
        } else
        {
            mStoragePath = context.getFilesDir().toString();
        }
        // Creates the directory if needed, so later snapshot writes find it.
        File file = new File(mStoragePath);
        if (!file.exists())
        {
            file.mkdirs();
        }
        // The device ID is the prefix "AND" followed by the Android ID string.
        String deviceID = "AND";
        deviceID += Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String countryCode = mContext.getResources().getConfiguration().locale.getCountry();
        final Calendar c = Calendar.getInstance();

        // Local wall-clock time as hours, minutes and seconds; for example 14:05:09 becomes
        // "14-05-09".
        SimpleDateFormat df = new SimpleDateFormat("HH-mm-ss");
        String formattedTime = df.format(c.getTime());
        // Total RAM in megabytes; 512 or less (including the pre-Jelly Bean default) sets engine
        // slot 99 to 1.
        int totalmemory = getTotalMemory();
        if(totalmemory <= 512)
        	game.sendIntData(99, 1); 
        game.sendStringData(1, deviceID);
        game.sendStringData(2, countryCode);
        game.sendStringData(3, mStoragePath);
        game.sendStringData(4, formattedTime);
        // Runs after the four strings above have been sent.
        game.createApp(packageInfo.applicationInfo.sourceDir);

        setKeepScreenOn(true);
        
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth 	 		= dm.widthPixels;
        mHeight 		= dm.heightPixels;
        mDensity 		= dm.density;
        mScaledDensity 	= dm.scaledDensity;
        mRatio 			= (float) mWidth / mHeight;
        // GLSurfaceView requires the client version and config chooser to be set before
        // `setRenderer`.
        setEGLContextClientVersion(2);
        eglConfigChooser chooser = new eglConfigChooser();
        setEGLConfigChooser(chooser);
        // `init` runs before `setRenderer` starts the GL thread, so `mView` and `startTime` are
        // set before the first callback.
        mRenderer = new renderer();
        mRenderer.init(this);
        setRenderer(mRenderer);        
        Log.e("msA", "View ended");
    }
    
    /**
     * Reads `MemoryInfo.totalMem`, which exists only from Jelly Bean; older releases keep the
     * default 512. Example: 2147483648 bytes / (1024 * 1024) = 2048.
     */
    @SuppressLint("NewApi")
	public int getTotalMemory()
   	{
    	 ActivityManager actManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        
         ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
         actManager.getMemoryInfo(memInfo);
         int avMemory = 512;
         if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        	 avMemory = (int) (memInfo.totalMem /(1024L* 1024L));
	     return avMemory;
   	} 

    /**
     * Takes the first configuration that EGL offers with at least RGB 565, a 16-bit depth buffer and
     * OpenGL ES 2; it may have deeper colour or depth.
     */
    static class eglConfigChooser implements GLSurfaceView.EGLConfigChooser
    {
        /**
         * Asks EGL for at most one matching config and returns it. It throws if the call fails or
         * reports zero matches, which stops GL setup instead of rendering with no config.
         */
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
        {
            int[] attributes = {
                    EGL10.EGL_RED_SIZE, 5,
                    EGL10.EGL_GREEN_SIZE, 6,
                    EGL10.EGL_BLUE_SIZE, 5,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            if (!egl.eglChooseConfig(display, attributes, configs, 1, numConfigs) || numConfigs[0] == 0)
                throw new IllegalArgumentException("No OpenGL ES 2 configuration");
            return configs[0];
        }
    }

    /**
     * Runs on the GL thread. Each frame it steps the engine and turns engine requests into
     * UI-thread work via `runOnUiThread`.
     */
    static class renderer implements GLSurfaceView.Renderer
    {
        /**
         * `startTime` and `endTime` bracket each frame for the roughly 30 fps cap in
         * `onDrawFrame`.
         */
        public long startTime;
        public long endTime;
        public view mView;
        /**
         * While true, `onDrawFrame` does nothing; `init` clears it.
         */
        public boolean mPaused;

        public void init(view v)
        {
            mPaused = false;
            mView = v;
            startTime = System.currentTimeMillis();
        }
        
        /**
         * Runs after a purchase is consumed. On success it credits engine slot 41 with an amount
         * chosen by SKU; for example "digitalsoccer_1000000_gold" sends 500000. An unlisted SKU
         * credits nothing. It returns without crediting when the activity's `mHelper` is null.
         */
        IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
        {
            public void onConsumeFinished(Purchase purchase, IabResult result)
            {
            	ElevenSoccerActivity act = (ElevenSoccerActivity)mView.mContext;
            	Log.d("msA", "Consumption finished. Purchase: " + purchase + ", result: " + result);

                if (act.mHelper == null) return;

                if (result.isSuccess())
                {
                	if(purchase.getSku().equals("digitalsoccer_250000_gold"))
                    	game.sendIntData(41, 125000);
                	else if(purchase.getSku().equals("digitalsoccer_500000_gold"))
                    	game.sendIntData(41, 250000);
                	else if(purchase.getSku().equals("digitalsoccer_1000000_gold"))
                    	game.sendIntData(41, 500000);
                	else if(purchase.getSku().equals("digitalsoccer_2500000_gold"))
                    	game.sendIntData(41, 1250000);
                	else if(purchase.getSku().equals("digitalsoccer_5000000_gold"))
                    	game.sendIntData(41, 2500000);
                	else if(purchase.getSku().equals("digitalsoccer_10000000_gold"))
                    	game.sendIntData(41, 5000000);
                } else
                {
                    // handle error
                	act.complain("Error while consuming: " + result);
                }
                Log.d("msA", "End consumption flow.");
            }
        };
        
        /**
         * Purchase callback. A failure or a failed payload check reports through `complain` and
         * stops there. A success is consumed right away, so crediting happens in
         * `mConsumeFinishedListener`. If another async operation is running, the exception is only
         * printed and this purchase is not consumed here.
         */
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
        {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase)
            {
            	ElevenSoccerActivity act = (ElevenSoccerActivity)mView.mContext;
            	Log.d("msA", "Purchase finished: " + result + ", purchase: " + purchase);
                if (act.mHelper == null) return;
                if (result.isFailure())
                {
                    act.complain("Error purchasing: " + result);
                    return;
                }
                if (!act.verifyDeveloperPayload(purchase))
                {
                    act.complain("Error purchasing. Authenticity verification failed.");
                    return;
                }
 
                Log.d("msA", "Purchase successful.");

                try
                {
					act.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e)
				{
					e.printStackTrace();
				}
            }
        };

        /**
         * Runs on the UI thread. It writes `mCoverImage` as a PNG over the same `snapshot.png`
         * each time, then opens a share chooser with the image and store text. Any Throwable is
         * printed and the share is dropped.
         */
        private void shareScreenshot()
        {
            try
            {

                String path = mView.mStoragePath + "/snapshot.png";
                File imageFile = new File(path);

                FileOutputStream fout = new FileOutputStream(imageFile);
                mView.mCoverImage.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();
                fout.close();
                
                Uri uri = Uri.parse("file:///"+path);

                String text = "#ElevenSoccer : https://play.google.com/store/apps/details?id=com.welsatra.elevensoccer.winningshot";
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, text);
                share.putExtra(Intent.EXTRA_STREAM, uri);

                // A wildcard image type lets any image-capable app appear in the chooser.
                share.setType("image/*");
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mView.mContext.startActivity(Intent.createChooser(share, "Share Your Goal Picture"));
            } catch (Throwable e)
            {

                e.printStackTrace();

            }
        }

        /**
         * Called from `onDrawFrame` only while engine status slot 9 is 6, 9 or 10. Each request
         * slot is read once into a local before any is reset. A handled slot is written back to 0
         * so the same request is not seen next frame. UI work is then posted with `runOnUiThread`.
         */
        public void updateGameRequest()
        {
            class UpdateUIText implements Runnable
            {
                public EditText mEditText;
                public String   mStr;

                public UpdateUIText(EditText editText, String str)
                {
                    mEditText = editText;
                    mStr = str;
                }

                @Override
                public void run()
                {
                    mEditText.setText(mStr);
                }
            }
            // The flag is cleared before sending, so the six labels (slots 33 to 38) and the ready
            // signal in slot 32 go out once per raised flag.
            ElevenSoccerActivity act = (ElevenSoccerActivity) mView.mContext;
            if (act.mSendMarketReadySignal)
            {
                act.mSendMarketReadySignal = false;
                for (int i = 0; i < 6; ++i)
                {
                    game.sendStringData(33 + i, mView.mItemPrices[i]);
                }
                game.sendIntData(32, 1);
            }
            // Snapshot of all request slots for this frame; the blocks below act on these copies.
            final int nickNameVisReq    		= game.getIntData(18);
            final int teamNameVisReq    		= game.getIntData(30);
            final int nickNameChkReq    		= game.getIntData(8);
            final int googleplayVisReq  		= game.getIntData(6);
            final int interstitialvis 	  		= game.getIntData(47);
            final int signoperation 	  		= game.getIntData(21);
            final int reqAutoMatch 				= game.getIntData(60);
            final int reqDisconnect 			= game.getIntData(66);
            final int reqInvite 				= game.getIntData(67);	     
            final int reqHandleInvites 			= game.getIntData(71);
            final int inappreq                  = game.getIntData(42);
            final int pagelike                  = game.getIntData(39);
            final int watchvideo                = game.getIntData(40);
            final int moreapps                  = game.getIntData(53);
            final int exitReq                   = game.getIntData(7);
            final int reqsaveload               = game.getIntData(55);

            // The screenshot is taken here because `glReadPixels` needs the GL thread's current
            // context. It is scaled to 240 pixels high keeping the aspect ratio: 1920 x 1080 gives
            // a ratio of 4.5 and a new width of 426.
            if(reqsaveload != 0)
            {
            	game.sendIntData(55, 0);
            	mView.mCoverImage = mView.generateScreenShot(); 
            	int width  = mView.mCoverImage.getWidth();
            	int height = mView.mCoverImage.getHeight();
            	float bitmapRatio = (float)height / 240;
                int newwidth = (int)(width / bitmapRatio); 
                mView.mCoverImage = Bitmap.createScaledBitmap(mView.mCoverImage, newwidth, 240, true);
            	
	           	 // Waits 100 ms on the UI thread, then opens the activity's saved-games UI.
	           	 class SaveLoadRunnable implements Runnable
	        	 {
	        		 public int reqType;
	        		 public SaveLoadRunnable(int req)
	        		 {
	        			 reqType = req;
	        		 }
	        		 @Override
	        		 public void run() 
	        		 {
	        			  try {
	        				     Thread.sleep(100);
	        				 } catch (InterruptedException e) {}
	        			   
	        			 
	        			 act.showSavedGamesUI();
	        		 }
	        	 }
	     		act.runOnUiThread(new SaveLoadRunnable(reqsaveload));
            }
            // Request types: 1 shows the AdMob interstitial if loaded. 2 clears `mCloseAds`, shows
            // a cached Chartboost interstitial and always caches the next one. 4 only shows a
            // cached Chartboost one. 3 preloads both without the 100 ms wait. Other values do
            // nothing after the wait.
            class UpdateInterstitial implements Runnable
       	 	{
       		 public InterstitialAd mInterstitialAd;
       		 public int reqType;
       		 public UpdateInterstitial(InterstitialAd id, int req)
       		 {
       			 mInterstitialAd = id;
       			 reqType = req;
       		 }
       		 @Override
       		 public void run() 
       		 {
       			 if(reqType != 3)
       			 {
       				 try {
    				     Thread.sleep(100);
    				 } catch (InterruptedException e) {}
       			 }
       			 if(reqType == 1 && mInterstitialAd != null)
       			 {
       				 if(mInterstitialAd.isLoaded())
       				 {
       					mInterstitialAd.show();
       				 }
       			 }
       			 else if(reqType == 2)
       			 {
       				 mView.mCloseAds = false;
       				 if(Chartboost.hasInterstitial("Game Screen"))
       				 {
       					 Chartboost.showInterstitial("Game Screen"); 
       				 }
                     Chartboost.cacheInterstitial("Game Screen");
         					 
       			 }
       			 else if(reqType == 4)
       			 {
       				 if(Chartboost.hasInterstitial("Game Screen"))
       					 Chartboost.showInterstitial("Game Screen"); 
       			 }
       			 if(reqType == 3)
       			 {	  
	   				 // Loads a new AdMob ad only when none is loaded, so a ready ad is not
	   				 // replaced.
	   				 if(mInterstitialAd != null && !mInterstitialAd.isLoaded())
	   				 {
	   					 AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
	   				  	 mInterstitialAd.loadAd(adRequestBuilder.build());  
	   				 }
	   				 // Chartboost caching is requested only after the activity reports Chartboost
	   				 // initialised.
	   				 if(act.mChartboostInited)
	                 {
	                 	Chartboost.cacheInterstitial("Game Screen");    
	                 }
       			  }
       		 }
       	 	} 
            // Exit request 3 sets `mCloseAds` and shows a cached Chartboost interstitial (type 4);
            // any other nonzero value calls `exitFromGame` on the UI thread.
            if(exitReq != 0)
            {
           	 	game.sendIntData(7, 0);
           	 	if(exitReq == 3)
           	 	{
           	 		mView.mCloseAds = true;
           	 		act.runOnUiThread(new UpdateInterstitial(act.mInterstitialAd, 4));
           	 	}
           	 	else
           	 	{
           	 		class UpdateExitRequest implements Runnable
           	 		{
           	 			@Override
           	 			public void run() 
           	 			{
           	 				act.exitFromGame();
           	 			}
           	 		}
           	 		act.runOnUiThread(new UpdateExitRequest());
           	 	}
            }
            // Maps a request to an activity call: 1 quick game, 4 leave room, 5 invite, 6 handle
            // invites; other values do nothing.
            class MultiplayerRunnable implements Runnable
  		 	{
  		 		 public int reqType;
  				 public MultiplayerRunnable(int req)
  				 {
  					 reqType = req;
  				 }
  				 @Override
  				 public void run() 
  				 {
  					 if(reqType == 1)
  						 act.startQuickGame();
  					 else if(reqType == 4)
  						 act.leaveRoom();
  					 else if(reqType == 5)
  						 act.invite();
  					 else if(reqType == 6)
  						 act.handleInvites();
  				 }
  		 	} 
            
            // Leaves the room without checking the connection.
            if(reqDisconnect != 0)
            {
           	 game.sendIntData(66, 0);
           	 act.runOnUiThread(new MultiplayerRunnable(4));
            }
            
            // Type 1 starts sign-in. Type 2 signs out by clearing the two sign-in flags,
            // disconnecting the client and writing 0 to engine slot 20. Other values do nothing.
            class UpdateGoogleIn implements Runnable
           	{
           		 public int mOperationType;
           		 public UpdateGoogleIn(int ot)
           		 {
           			 mOperationType = ot;
           		 }
           		 @Override
           		 public void run() 
           		 { 
           			 if(mOperationType == 1)
           				 act.signIn();
           			 else if(mOperationType == 2)
           			 {
           				 mView.mSignInClicked = false;
           				 mView.mFirstSignMessage = false;
           				 mView.mGoogleApiClient.disconnect();
           				 game.sendIntData(20, 0);
           			 }
           		 }
           	}
            
            if(signoperation != 0)
            {
           	 game.sendIntData(21, 0);
           	 act.runOnUiThread(new UpdateGoogleIn(signoperation));
            }
            
            // Handling is delayed rather than immediate. The timer is set to 5 and decremented in
            // the same call to 4, so the action fires on the fifth `updateGameRequest` call.
            // Frames in other engine states do not count.
            if(reqHandleInvites != 0)
            {
           	 mView.mHandleRequestTimer = 5;
           	 game.sendIntData(71, 0);
            }
           	// The timer is reset to -1 when it reaches 0, so the action fires once per request.
           	if(mView.mHandleRequestTimer > 0)
           	{
           		--mView.mHandleRequestTimer;
           		if(mView.mHandleRequestTimer == 0)
           		{
           			mView.mHandleRequestTimer = -1;
           			
           			
           			try
           			{
           				// Invites are handled only with a connected client; otherwise sign-in is
           				// started instead. If the check throws, the client is asked to reconnect.
           				if(mView.mGoogleApiClient != null && mView.mGoogleApiClient.isConnected())
           				{
           					act.runOnUiThread(new MultiplayerRunnable(6));
        	   			}
        	   			else
        	   			{
        	   		    	act.runOnUiThread(new UpdateGoogleIn(1));
        	   		    	
        	   			}
    	           	}
    	           	catch(Exception e)
    	           	{
    	           		if(mView.mGoogleApiClient != null)
    	           			mView.mGoogleApiClient.reconnect();
    	           	}
           		}
           	}
            // Same connected-or-sign-in pattern as invite handling, but it acts immediately and
            // opens the invite flow.
            if(reqInvite != 0)
            {
           	 game.sendIntData(67, 0);
           	
           	 try
           	 {
           		 if(mView.mGoogleApiClient != null && mView.mGoogleApiClient.isConnected())
           		 {
 	   				act.runOnUiThread(new MultiplayerRunnable(5));
 	   			 }
 	   			 else
 	   			 {
 	   		    	act.runOnUiThread(new UpdateGoogleIn(1));
 	   		    	
 	   			 }
           	 }
           	 catch(Exception e)
           	 {
           		 if(mView.mGoogleApiClient != null)
           			 mView.mGoogleApiClient.reconnect();
           	 }
            }
            // Same connected-or-sign-in pattern, starting a quick game.
            if(reqAutoMatch != 0)
            {
           	 game.sendIntData(60, 0);
           	
           	 try
           	 {
           		 if(mView.mGoogleApiClient != null && mView.mGoogleApiClient.isConnected())
	               {
  	   					act.runOnUiThread(new MultiplayerRunnable(1));
  	   				}
  	   				else
  	   				{
  	   					
  	   			    	act.runOnUiThread(new UpdateGoogleIn(1));
  	   		    		
  	   				}
           	 }
           	 catch(Exception e)
           	 {
           		 if(mView.mGoogleApiClient != null)
           			 mView.mGoogleApiClient.reconnect();
           	 }
            }
            
  		 	// The slot value itself is the interstitial request type described at
  		 	// `UpdateInterstitial`.
  		 	if(interstitialvis != 0)
 		 	{
 			 game.sendIntData(47, 0);
 			 act.runOnUiThread(new UpdateInterstitial(act.mInterstitialAd, interstitialvis));
 		 	}

            // Values 1 to 4 each open one fixed web or store page in an external app after a 100
            // ms wait; other values open nothing.
            if(pagelike != 0)
  		 	{
         	 game.sendIntData(39, 0);
	     		 class LikeRunnable implements Runnable
	        	 {
	        		 public int reqType;
	        		 public LikeRunnable(int req)
	        		 {
	        			 reqType = req;
	        		 }
	        		 @Override
	        		 public void run() 
	        		 {
	        			  try {
	        				     Thread.sleep(100);
	        				 } catch (InterruptedException e) {}
	        				     if(reqType == 1)
	        					{
	        						mView.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/")));
	        					}
	        					else if(reqType == 2)
	        					{
	        						mView.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.twitter.com/")));
	        					}
	        					else if(reqType == 3)
	        					{
	        						mView.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/")));
	        					}        		
	        					else if(reqType == 4)
	        					{        						
	        						mView.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.welsatra.elevensoccer.winningshot")));
	        					}
	        		 }
	        	 }
	     		act.runOnUiThread(new LikeRunnable(pagelike));
 		 	}
            // Shows the Chartboost more-apps page and caches the next one when both conditions
            // hold. Otherwise it opens the developer's store page.
            if(moreapps != 0)
  		 	{
         	 game.sendIntData(53, 0);
	     		 class UpdateMoreApps implements Runnable
	        	 {
	        		 @Override
	        		 public void run() 
	        		 {
	        			  try {
	        				     Thread.sleep(100);
	        				 } catch (InterruptedException e) {}
	        				     
	        				 if(Chartboost.hasMoreApps("Game Screen") && mView.mMoreAppsReady)
	        				 {
	        					 Chartboost.showMoreApps("Game Screen"); 
	        					 Chartboost.cacheMoreApps("Game Screen");        					 
	        				 }
	        				 else
	        				 {
	        						mView.mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
	        				 }
	        		 }
	        	 }
	     		act.runOnUiThread(new UpdateMoreApps());
 		 	}

            // The request value is a 1-based index into the SKU list, so 3 starts buying the third
            // pack. The result arrives in `mPurchaseFinishedListener`.
            if(inappreq != 0)
  		 	{
         	 game.sendIntData(42, 0);
	     		 class InAppRunnable implements Runnable
	        	 {
	        		 public int reqType;
	        		 public InAppRunnable(int req)
	        		 {
	        			 reqType = req;
	        		 }
	        		 @Override
	        		 public void run() 
	        		 { 
	        			 // Requests 1 to 6 buy the gold packs in the order of the SKU lists.
	        			 String[] skus = {
	        					 "digitalsoccer_250000_gold",
	        					 "digitalsoccer_500000_gold",
	        					 "digitalsoccer_1000000_gold",
	        					 "digitalsoccer_2500000_gold",
	        					 "digitalsoccer_5000000_gold",
	        					 "digitalsoccer_10000000_gold",
	        			 };
	        			 try
	        			 {
	        				 // The request code `RC_REQUEST_AI_APP` identifies this flow's result
	        				 // in the activity. A flow already in progress is reported through
	        				 // `complain` and not retried.
	        				 act.mHelper.launchPurchaseFlow(act, skus[reqType - 1], ElevenSoccerActivity.RC_REQUEST_AI_APP,
	        						 mPurchaseFinishedListener, "DD164");
	        			 } catch (IabHelper.IabAsyncInProgressException e)
	        			 {
	        				 act.complain("Error launching purchase flow. Another async operation in progress.");
	        			 }
	        		 }
	        	 }
	     		act.runOnUiThread(new InAppRunnable(inappreq));
 		 	}
            // Only value 1 acts. A cached rewarded video is shown and a new one cached; otherwise
            // caching is started so a later request can show it.
            if(watchvideo != 0)
  		 	{
         	 game.sendIntData(40, 0);
	     		 class WatchVideoRunnable implements Runnable
	        	 {
	        		 public int reqType;
	        		 public WatchVideoRunnable(int req)
	        		 {
	        			 reqType = req;
	        		 }
	        		 @Override
	        		 public void run() 
	        		 {
	        			  try {
	        				     Thread.sleep(100);
	        				 } catch (InterruptedException e) {}   			 
	        			  if(reqType == 1)
	        			  {
	        				  if(Chartboost.hasRewardedVideo("Game Screen"))
	        				  {  
		         					Chartboost.showRewardedVideo("Game Screen");
		         					Chartboost.cacheRewardedVideo("Game Screen");
	        					}
	        					else 
	        					{ 
	        						Chartboost.cacheRewardedVideo("Game Screen");
	        					}
	        				  
	        			  }
	        		 }
	        	 }
	     		act.runOnUiThread(new WatchVideoRunnable(watchvideo));
 		 	}
            
 		 	// Takes the nickname from engine slot 5 and marks the engine as its source. The
 		 	// `mSendNickName` block at the end of this call then renders it in the same frame.
 		 	if(nickNameChkReq != 0)
  		 	{
         	 	game.sendIntData(8, 0);
         	 	mView.mNickNameFromEngine = game.getWideStringData(5);
         	 	mView.mNickNameChangeFromTextBox = false;   
         	 	mView.mSendNickName = true;
 		 	}
 		 	// Sets an edit text's visibility on the UI thread, since views must not be touched
 		 	// from the GL thread.
 		 	class UpdateUI implements Runnable
    	 	{
    		 public EditText mEditText;
    		 public int visibility;
    		 public UpdateUI(EditText et, int v)
    		 {
    			 mEditText = et;
    			 visibility = v;
    		 }
    		 @Override
    		 public void run() {
    			 mEditText.setVisibility(visibility);
    		 }
    	 	} 
            // 1 shows the nickname box; any other nonzero value hides it with GONE.
            if (nickNameVisReq != 0)
            {
                game.sendIntData(18, 0);
                if (nickNameVisReq == 1)
                {
                	act.runOnUiThread(new UpdateUI(mView.editTextNickName, View.VISIBLE));
                } else
                {
                	act.runOnUiThread(new UpdateUI(mView.editTextNickName, View.GONE));   
                }
            }
            // Same rule for the team name box.
            if (teamNameVisReq != 0)
            {
                game.sendIntData(30, 0);
                if (teamNameVisReq == 1)
                {
                	act.runOnUiThread(new UpdateUI(mView.editTextTeamName, View.VISIBLE));   
                } else
                {
                	act.runOnUiThread(new UpdateUI(mView.editTextTeamName, View.GONE));   
                }
            }
      
            // Type 1 sends high scores and opens the leaderboards. Type 2 updates achievements and
            // opens them. Both require a connected client, otherwise nothing happens. An exception
            // triggers a reconnect.
            if (googleplayVisReq != 0)
            {
         	 game.sendIntData(6, 0);
         	 class GooglePlayRunnable implements Runnable
        	 {
        		 public int reqType;
        		 public GooglePlayRunnable(int req)
        		 {
        			 reqType = req;
        		 }
        		 @Override
        		 public void run() 
        		 {
        			  try {
        				     Thread.sleep(100);
        				 } catch (InterruptedException e) {}
        			 
        			 try{
	        			 if(reqType == 1)
	        			 {
	        				 if(mView.mGoogleApiClient != null && 
	        				       mView.mGoogleApiClient.isConnected())
	        				 {
	        					act.sendHighScores();
        						 final int REQUEST_LEADERBOARD = 1;
	        					 act.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mView.mGoogleApiClient), REQUEST_LEADERBOARD);
	        				 }
	        			 }
	        			 else if(reqType == 2)
	        			 {
	        				 if(mView.mGoogleApiClient != null && 
	        				       mView.mGoogleApiClient.isConnected())
	        				 {
	        					final int REQUEST_ACHIEVEMENTS = 2;
	        					act.updateAchivements(); 
	        					 act.startActivityForResult(Games.Achievements.getAchievementsIntent(mView.mGoogleApiClient), REQUEST_ACHIEVEMENTS);
	        				 }
	        			 }
        			}
        			catch(Exception e)
        			{
        				if(mView.mGoogleApiClient != null)
    	           			mView.mGoogleApiClient.reconnect();	
        			}
        		            
        		 }
        	 } 
             act.runOnUiThread(new GooglePlayRunnable(googleplayVisReq));   
            }
            // Renders the player's nickname texture with index 0, from the text box or from the
            // engine string depending on `mNickNameChangeFromTextBox`.
            if(mView.mSendNickName)
 		 	{
         	 	mView.mSendNickName = false;
         	 	if(mView.mNickNameChangeFromTextBox)
         	 		act.sendNickNameTexture(mView.editTextNickName.getText().toString(), 0); 
         	 	else
         	 		act.sendNickNameTexture(mView.mNickNameFromEngine, 0); 
 		 	}
            
            // Renders the rival's name with index 1 and sets the source flag to the engine, so a
            // later player-nickname send uses the engine string.
            if(mView.mSendRivalNickName)
 		 	{
         	 	mView.mSendRivalNickName = false;
         	 	mView.mNickNameChangeFromTextBox = false;
         	 	final String rivalNick = game.getWideStringData(82);
         	 	act.sendNickNameTexture(rivalNick, 1); 
 		 	}
        }
        
        /**
         * Runs on every unpaused frame right after `game.step`, whatever the engine status. It
         * handles the requests that `updateGameRequest` does not.
         */
        public void updatePostGameRequest()
        {
            final ElevenSoccerActivity act = (ElevenSoccerActivity) mView.mContext;
            final int shotconfirmdataready = game.getIntData(64);
            final int bannervis            = game.getIntData(46);
            final int checkAchivement      = game.getIntData(16);
            final int sharescore       	   = game.getIntData(19);

            // The screenshot is captured on the GL thread right after the step; only the file
            // write and share chooser run on the UI thread.
            if(sharescore != 0)
            {
         	       	game.sendIntData(19, 0);
         	       	mView.mCoverImage = mView.generateScreenShot(); 
             		class ShareSSRunnable implements Runnable
             	    {
                		@Override
                		public void run() 
                		{
		         			  try {
		        				     Thread.sleep(100);
		        				 } catch (InterruptedException e) {}
		         			 shareScreenshot();
                		}
             	    }
             		act.runOnUiThread(new ShareSSRunnable());
            }
            // Runs directly on the GL thread, not posted to the UI thread.
            if(checkAchivement != 0)
            {
           	 game.sendIntData(16, 0);
           	 act.updateAchivements();
            }
            // The slot is always cleared, but the banner changes only when an AdView exists and
            // engine slot 45 reads 0; otherwise the request is dropped. 1 shows it, other values
            // hide it.
            if (bannervis != 0)
            {
                game.sendIntData(46, 0);
                if(act.mAdView != null && game.getIntData(45) == 0)
                {              
		          	class UpdateBanner implements Runnable
		       	 	{
		       		 public AdView mAdView;
		       		 public int visibility;
		       		 public UpdateBanner(AdView id, int v)
		       		 {
		       			 mAdView = id;
		       			 visibility = v;
		       		 }
		       		 @Override
		       		 public void run() 
		       		 {
		       				mAdView.setVisibility(visibility);
		       		 }
		       	 	}
                	if(bannervis == 1)
                		act.runOnUiThread(new UpdateBanner(act.mAdView, View.VISIBLE));
                	else
                		act.runOnUiThread(new UpdateBanner(act.mAdView, View.GONE));
                }	
            }
            // Shot data is sent only while a room is open and the client is connected; otherwise
            // the cleared request is dropped.
            if(shotconfirmdataready != 0)
    		{
    	   		game.sendIntData(64, 0);
    	   		
    	   		if(!mView.mRoomClosed && mView.mGoogleApiClient != null &&
					mView.mGoogleApiClient.isConnected())
      	   		 {
    	   			class MultiplayerRunnable implements Runnable
    	   			{
    	   				public int reqType;
    	   				public MultiplayerRunnable(int req)
    	   				{
    	   					reqType = req;
    	   				}
    	   				@Override
    	   				public void run() 
    	   				{
    	   					act.sendShotConfirmedData();
    	   				}
    	   			}
 	   					act.runOnUiThread(new MultiplayerRunnable(2));
 	   			 }
    		}
        }
        
        /**
         * Per-frame order: sign-in wait, activity pause or exit check, deferred `createSurface`,
         * sensor registration by engine status, UI requests, sensor input, back press, engine
         * step, post-step requests, then frame pacing.
         */
        @Override
        public void onDrawFrame(GL10 gl)
        {
            ElevenSoccerActivity act = (ElevenSoccerActivity) mView.mContext;
 
            if (!mPaused)
            {
            	// While sign-in is in progress, up to 100 frames are skipped. Once the counter
            	// reaches 100, frames run even if sign-in is still in progress.
            	if(mView.mSignInProgress && mView.mLoginTimeOutTimer < 100)
            	{
            		++mView.mLoginTimeOutTimer;
            		return;
            	}
            	if(act.mPaused || act.mExited)
            		return;
            	
            	if(mView.mSurfaceCreateMessageTaken)
            	{
            		mView.mSurfaceCreateMessageTaken = false;
            		createSurface();	
            	}
            	
            	int currentStatus = game.getIntData(9);
            	// In statuses 6, 9 and 10 the accelerometer listener is removed and UI requests
            	// are processed. In every other status the listener is registered again if the
            	// activity uses the accelerometer.
            	if(currentStatus == 6 || currentStatus == 10 || currentStatus == 9)
            	{
            		if(act.mSensorRegistered && act.mUsesAccelerometer)
            		{
            			act.mSensorManager.unregisterListener(act);
            			act.mSensorRegistered = false;
            		}
            		updateGameRequest();
            	}
            	else
            	{
            		
	            	if(!act.mSensorRegistered && act.mUsesAccelerometer)
	            	{
	            		act.mSensorManager.registerListener(act, act.mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	            		act.mSensorRegistered = true;
	        		}
            	}
            	if(act.mUsesAccelerometer)
            		game.updateInputManager(3, 0, mView.mSensorX, mView.mSensorY, mView.mSensorZ);
            	if(mView.mBackPressed)
        		{
        			game.backPressed();
        			mView.mBackPressed = false;
        	 	}
            	
            	if(!act.mPaused)
            	{
	            	game.step();
	            	updatePostGameRequest();
	                endTime = System.currentTimeMillis();
	                // `dt` includes time spent outside this method, because `startTime` is reset
	                // at the end of the previous frame. Example: 20 ms elapsed gives a 13 ms
	                // sleep; 33 ms or more gives no sleep.
	                long dt = endTime - startTime;
	                // Cap the frame rate at about 30 frames per second
	                if(dt < 33)
	                {
	                 try {
	                   Thread.yield();
	                   Thread.sleep(33 - dt);
	                 } catch (InterruptedException e) {
	                 
	                 }
	                 
	               }
	                startTime = System.currentTimeMillis();
            	}
            }
        }
        
        /**
         * Runs on the GL thread, so the engine's GL setup has a current context. It initialises
         * the engine at the current size with scale 1.0, then pushes the engine's nickname from
         * slot 5 to the text box (via the UI thread) and to the nickname texture.
         */
        public void createSurface()
        {
        	game.init(mView.mWidth, mView.mHeight, 1.0f);
            game.surfaceCreated();
            mView.mSurfaceCreated = true; 
            
            // Delivers a pending sign-in notice that could not be sent before the engine surface
            // existed.
            if(mView.mFirstSignMessage)
            	game.sendIntData(20, 1);
            
            String str = game.getWideStringData(5);
            ElevenSoccerActivity act = (ElevenSoccerActivity) mView.mContext;
            class UpdateUI implements Runnable
       	 	{
       		 public EditText mEditText;
       		 public String mStr;
       		 public UpdateUI(EditText et, String str)
       		 {
       			 mEditText = et;
       			 mStr = str;
       		 }
       		 @Override
       		 public void run() 
       		 {
       			mEditText.setText(mStr);
       		 }
       	 	}
            act.runOnUiThread(new UpdateUI(mView.editTextNickName, str));
            act.sendNickNameTexture(str, 0);
        }

        /**
         * Takes the real surface size. If engine setup is still pending from `onSurfaceCreated`,
         * it runs here with these dimensions instead of waiting for the next frame.
         */
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height)
        {
        	mView.mWidth = width;
	   		mView.mHeight = height;
            if(mView.mSurfaceCreateMessageTaken)
        	{
        		Log.e("MSA", "Surface changed : " + width + ", " + height);
            	mView.mSurfaceCreateMessageTaken = false;
        		createSurface();
        	}
        }

        /**
         * Only sets the pending flag and provisional display-metric size; engine setup is deferred
         * to `onSurfaceChanged` or `onDrawFrame`.
         */
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config)
        {
        	mView.mSurfaceCreateMessageTaken = true;
        	DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mView.mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            mView.mWidth        = dm.widthPixels;
	   		mView.mHeight       = dm.heightPixels;
        }
    }

    /**
     * Reads the current framebuffer as RGBA, 4 bytes per pixel, bottom row first. It needs the GL
     * thread; 1080 x 1920 gives 8294400 bytes.
     */
    public ByteBuffer generateScreenShotBuffer()
    {
    	int screenshotSize = mWidth * mHeight;
        ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize*4);
        bb.order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
        return bb;
    }
    
    /**
     * Builds an ARGB Bitmap of the current framebuffer on the GL thread. Pixels are read as ints
     * in native byte order, their red and blue channels are swapped, and the rows are written
     * flipped.
     */
    public Bitmap generateScreenShot()
    {
    	int screenshotSize = mWidth * mHeight;
        ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize*4);
        bb.order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
        int pixelsBuffer[] = new int[screenshotSize];
        bb.asIntBuffer().get(pixelsBuffer);
        for (int i = 0; i < screenshotSize; ++i) 
        {
            // The alpha and green channels' positions are preserved while the red and blue are swapped
            pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00)) | ((pixelsBuffer[i] & 0x000000ff) << 16) | ((pixelsBuffer[i] & 0x00ff0000) >> 16);
        }
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        // A negative stride starting at the last row flips the image vertically, because GL rows
        // go bottom-up. With width 4 and height 3, the offset is 8, so the bitmap's top row comes
        // from ints 8 to 11.
        bitmap.setPixels(pixelsBuffer, screenshotSize-mWidth, -mWidth, 0, 0, mWidth, mHeight);
        return bitmap;
    }
    
	/**
	 * Runs on the UI thread and forwards every pointer to the engine with its ID and position. The
	 * pointer at the action index gets 0 for down, 1 for move and 2 for up or cancel. Other
	 * pointers are reported only on MOVE events, so every pointer's position is sent on a move. It
	 * always returns true to consume the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int index = event.getActionIndex();
		// Masking strips the pointer-index bits, so POINTER_DOWN and POINTER_UP compare equal
		// whichever finger caused them.
		int actioncode = event.getAction() & MotionEvent.ACTION_MASK;
		for(int i = 0; i<event.getPointerCount();i++)
		{  
			if(index == i)
			{
				if(actioncode ==  MotionEvent.ACTION_DOWN || actioncode ==  MotionEvent.ACTION_POINTER_DOWN)
				{
					game.updateInputManager(0, event.getPointerId(i), event.getX(i), event.getY(i), 0.0f);
				}
				else if(actioncode ==  MotionEvent.ACTION_MOVE)
				{
					game.updateInputManager(1, event.getPointerId(i), event.getX(i), event.getY(i), 0.0f);
				}
				else if(actioncode == MotionEvent.ACTION_UP        || 
						actioncode == MotionEvent.ACTION_POINTER_UP||
						actioncode == MotionEvent.ACTION_CANCEL)
				{
					game.updateInputManager(2, event.getPointerId(i), event.getX(i), event.getY(i), 0.0f);
				}
			}
			else
			{
				if(actioncode ==  MotionEvent.ACTION_MOVE)
				{
					game.updateInputManager(1, event.getPointerId(i), event.getX(i), event.getY(i), 0.0f);
				}
			}
		}     
		return true;
	}
}
