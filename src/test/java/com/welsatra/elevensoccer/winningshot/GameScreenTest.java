/*
 * Drives ElevenSoccerActivity through GameHost and checks what reaches the engine and what the
 * activity starts. Most tests set an engine int slot with request, which also runs a frame, and
 * then read back slots, view visibility or started intents. inMenu puts the engine in the state
 * where it polls these requests. startedComponent removes one started intent, so some tests call
 * it once first to drop the ad screen started at launch.
 */
package com.welsatra.elevensoccer.winningshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.chartboost.sdk.Chartboost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import msA.Engine.game;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * Returns the class name, or the data URI for an intent with no component, or null when
     * nothing was started. Each call removes the intent it reads.
     */
    static String startedComponent(ShadowActivity shadow) {
        Intent started = shadow.getNextStartedActivity();
        return started == null ? null : String.valueOf(started.getComponent() == null ? started.getData() : started.getComponent().getClassName());
    }

    @Test
    public void startTellsTheEngineAboutTheDeviceAndStartsTheServices() {
        GameHost host = GameHost.started();
        ElevenSoccerActivity act = host.mActivity;
        // Slot 1 carries the Android id behind an "AND" prefix, and slot 4 a date made of three
        // two-digit parts.
        assertEquals("AND" + GameHost.ANDROID_ID, game.getStringData(1));
        assertEquals(0, game.getIntData(99));
        assertEquals(act.getResources().getConfiguration().locale.getCountry(), game.getStringData(2));
        assertTrue(new File(game.getStringData(3)).isDirectory());
        assertTrue(game.getStringData(4).matches("\\d\\d-\\d\\d-\\d\\d"));
        assertEquals(act.getApplicationInfo().sourceDir, game.sAppPath);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, act.getRequestedOrientation());
        assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(1, game.getIntData(31));
        assertEquals(1, game.getIntData(43));
        // Launch alone already starts the mobile-ads activity.
        assertEquals("com.google.android.gms.ads.AdActivity", startedComponent(shadowOf(act)));
        assertNotNull(act.mView.mGoogleApiClient);
        assertNotNull(act.mBroadcastReceiver);
    }

    @Test
    public void systemBarsHideOnFocusAndAfterTheVolumeKeys() {
        GameHost host = GameHost.started();
        ElevenSoccerActivity act = host.mActivity;
        // Both fields are cleared before focus arrives, which is the case where the test expects
        // the bars hidden.
        act.mHasPermanentMenuKey = false;
        act.mHasBackKey = false;
        act.onWindowFocusChanged(true);
        host.idle();
        assertEquals(5894, act.getWindow().getDecorView().getSystemUiVisibility());
        // The flags are reset by hand, and a volume key plus 500 ms of main-looper time must
        // restore the same value.
        act.getWindow().getDecorView().setSystemUiVisibility(0);
        act.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(5894, act.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void surfaceSetUpThenAFramePerTickAndPauseResume() {
        GameHost host = GameHost.started();
        assertTrue(game.getIntData(54) < 60);
        host.createSurface();
        assertEquals(host.mActivity.mView.mWidth, game.sWidth);
        assertEquals(host.mActivity.mView.mHeight, game.sHeight);
        assertTrue(game.sSurfaceCreated);
        // Surface set-up fills nickname texture 0 before any name is typed; only its first two
        // bytes are checked.
        byte[] texture = game.sNickNameTextures.get(0);
        assertEquals((byte) 0xFF, texture[0]);
        assertEquals((byte) 0xD8, texture[1]);
        host.frame();
        host.frame();
        assertEquals(2, game.sSteps);

        host.mController.pause();
        assertTrue(game.sPaused);
        // A frame while paused does not advance sSteps.
        host.frame();
        assertEquals(2, game.sSteps);
        // Moving the last check 5000 ms into the past makes resume write 5 to slot 54.
        host.mActivity.mLastCheckTime -= 5000;
        host.mController.resume();
        assertFalse(game.sPaused);
        assertEquals(5, game.getIntData(54));
        host.frame();
        assertEquals(3, game.sSteps);
    }

    @Test
    public void touchesReachTheEngineWithTheirPointerIds() {
        GameHost host = GameHost.started();
        view gameView = host.mActivity.mView;
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Ids 4 and 5 differ from the pointer indices 0 and 1, so the expected values show
            // that the engine receives ids, not indices.
            ids[i].id = 4 + i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 10 * (i + 1);
            at[i].y = 20 * (i + 1);
        }
        gameView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        gameView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        gameView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        gameView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // Each input is [kind, pointer id, x, y]. The down adds pointer 4 as kind 0, and the
        // pointer-down at index 1 adds pointer 5, also as kind 0. The move reports both pointers
        // as kind 1, and the one-pointer up gives kind 2 for pointer 4.
        float[][] expected = {{0, 4, 10, 20}, {0, 5, 20, 40}, {1, 4, 10, 20}, {1, 5, 20, 40}, {2, 4, 10, 20}};
        assertEquals(expected.length, game.sInputs.size());
        for (int i = 0; i < expected.length; i++)
            for (int j = 0; j < 4; j++)
                assertEquals(expected[i][j], game.sInputs.get(i)[j], 0);
    }

    @Test
    public void backGoesToTheEngineWhenItCanNavigateElseAsksToExit() {
        GameHost host = GameHost.started();
        host.createSurface();
        // With slot 10 at 1, the back press goes to the engine and is counted on the next frame,
        // while slot 7 stays 0.
        game.sendIntData(10, 1);
        host.mActivity.onBackPressed();
        host.frame();
        assertEquals(1, game.sBackPresses);
        assertEquals(0, game.getIntData(7));

        // With slot 10 at 0, the back press writes 1 to slot 7 at once. The activity finishes only
        // on the frame after slot 9 is set to 6.
        game.sendIntData(10, 0);
        host.mActivity.onBackPressed();
        assertEquals(1, game.getIntData(7));
        host.request(9, 6);
        assertTrue(host.mActivity.isFinishing());
    }

    @Test
    public void exitRequestThreeExitsOnlyAfterAChartboostInterstitial() {
        GameHost host = GameHost.inMenu();
        // Without a cached Chartboost interstitial the exit request is not carried out; once one
        // is cached, the same request finishes the activity.
        host.request(7, 3);
        assertFalse(host.mActivity.isFinishing());
        Chartboost.cacheInterstitial("Game Screen");
        host.request(7, 3);
        assertTrue(host.mActivity.isFinishing());
    }

    @Test
    public void nicknameFieldShowsAndSendsTheTypedNameAndItsTexture() {
        GameHost host = GameHost.inMenu();
        view gameView = host.mActivity.mView;
        // Slot 18 at 1 shows the nickname field and 2 hides it. Typed text reaches wide-string
        // slot 5, with a new texture, on the next frame.
        host.request(18, 1);
        assertEquals(View.VISIBLE, gameView.editTextNickName.getVisibility());
        game.sNickNameTextures.clear();
        gameView.editTextNickName.setText("Ada");
        host.frame();
        assertEquals("Ada", game.getWideStringData(5));
        assertNotNull(game.sNickNameTextures.get(0));
        host.request(18, 2);
        assertEquals(View.GONE, gameView.editTextNickName.getVisibility());

        game.sendWideStringData(5, "Engine");
        game.sNickNameTextures.clear();
        // Slot 8 at 1 works the other way: the engine's name in slot 5 is kept, and its texture is
        // rebuilt.
        host.request(8, 1);
        assertEquals("Engine", game.getWideStringData(5));
        assertNotNull(game.sNickNameTextures.get(0));
    }

    @Test
    public void teamNameFieldSendsEachEdit() {
        GameHost host = GameHost.inMenu();
        view gameView = host.mActivity.mView;
        host.request(30, 1);
        assertEquals(View.VISIBLE, gameView.editTextTeamName.getVisibility());
        // Unlike the nickname, each edit reaches slot 29 at once, without a frame.
        gameView.editTextTeamName.setText("Eleven Stars");
        assertEquals("Eleven Stars", game.getWideStringData(29));
        host.request(30, 2);
        assertEquals(View.GONE, gameView.editTextTeamName.getVisibility());
    }

    @Test
    public void bannerShowsAndHidesOnlyWhileAdsAreOn() {
        GameHost host = GameHost.started();
        host.createSurface();
        host.request(46, 1);
        assertEquals(View.VISIBLE, host.mActivity.mAdView.getVisibility());
        host.request(46, 2);
        assertEquals(View.GONE, host.mActivity.mAdView.getVisibility());
        // Slot 45 at 1 keeps the banner hidden and resets the show request in slot 46 to 0.
        game.sendIntData(45, 1);
        host.request(46, 1);
        assertEquals(View.GONE, host.mActivity.mAdView.getVisibility());
        assertEquals(0, game.getIntData(46));
    }

    @Test
    public void interstitialsShowLoadAndCache() {
        GameHost host = GameHost.inMenu();
        ShadowActivity shadow = shadowOf(host.mActivity);
        startedComponent(shadow);
        // Slot 47 at 1 shows the mobile-ads interstitial and leaves it unloaded. At 3 it loads one
        // and sets slots 43 and 44 to 1; slot 43 is cleared first so that the change can be seen.
        host.request(47, 1);
        assertEquals("com.google.android.gms.ads.AdActivity", startedComponent(shadow));
        assertFalse(host.mActivity.mInterstitialAd.isLoaded());
        game.sendIntData(43, 0);
        host.request(47, 3);
        assertTrue(host.mActivity.mInterstitialAd.isLoaded());
        assertEquals(1, game.getIntData(43));
        assertEquals(1, game.getIntData(44));
        // At 2 a Chartboost interstitial is shown and another stays cached; at 4 one is shown
        // without caching. Neither finishes the activity.
        host.request(47, 2);
        assertEquals("com.chartboost.sdk.CBImpressionActivity", startedComponent(shadow));
        assertTrue(Chartboost.hasInterstitial("Game Screen"));
        host.request(47, 4);
        assertEquals("com.chartboost.sdk.CBImpressionActivity", startedComponent(shadow));
        assertFalse(Chartboost.hasInterstitial("Game Screen"));
        assertFalse(host.mActivity.isFinishing());
    }

    @Test
    public void rewardedVideoIsCachedThenShownForItsReward() {
        GameHost host = GameHost.inMenu();
        // The first request caches the rewarded video, setting slot 50 to 1 with no reward yet.
        // The second request shows it and writes Chartboost.REWARD to slot 41.
        host.request(40, 1);
        assertEquals(1, game.getIntData(50));
        assertEquals(0, game.getIntData(41));
        host.request(40, 1);
        assertEquals(Chartboost.REWARD, game.getIntData(41));
    }

    @Test
    public void moreAppsAndTheStorePageOpen() {
        GameHost host = GameHost.inMenu();
        ShadowActivity shadow = shadowOf(host.mActivity);
        startedComponent(shadow);
        // Slot 53 opens the developer page, and value 4 in slot 39 opens the game's store page;
        // both are checked through the intent's data URI.
        host.request(53, 1);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", startedComponent(shadow));
        host.request(39, 4);
        assertEquals("https://play.google.com/store/apps/details?id=com.welsatra.elevensoccer.winningshot", startedComponent(shadow));
    }

    @Test
    public void aGoalPictureIsSharedFromTheStorage() {
        GameHost host = GameHost.started();
        host.createSurface();
        ShadowActivity shadow = shadowOf(host.mActivity);
        startedComponent(shadow);
        host.request(19, 1);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertTrue(new File(host.mActivity.mView.mStoragePath, "snapshot.png").length() > 0);
        assertNull(shadow.getNextStartedActivity());
    }
}
