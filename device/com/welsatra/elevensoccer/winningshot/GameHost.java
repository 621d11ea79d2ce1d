// The device stand-in: starts ElevenSoccerActivity under Robolectric on a phone with an Android id
// and 4 GB of memory, with the Play Store's billing service installed, and plays the GL thread's
// part (surface set-up, then a frame at a time). The device launcher and the tests share it.
package com.welsatra.elevensoccer.winningshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.PlayStoreBilling;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import msA.Engine.game;

public class GameHost {
    public static final String ANDROID_ID = "3f9c2a71e05b84d6";
    public final PlayStoreBilling mStore;
    public ActivityController<ElevenSoccerActivity> mController;
    public ElevenSoccerActivity mActivity;

    /** Gives the device its id and memory and installs the Play Store's billing service; launch starts the game. */
    public GameHost() {
        game.reset();
        Application application = RuntimeEnvironment.getApplication();
        Settings.System.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        shadowOf((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        mStore = new PlayStoreBilling(application);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PlayStoreBilling.BIND_ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), mStore);
    }

    public static GameHost started() {
        return new GameHost().launch(null);
    }

    /** Started, with the surface set up and the engine in a menu, where it polls the Java side. */
    public static GameHost inMenu() {
        GameHost host = started();
        host.createSurface();
        game.sendIntData(9, 6);
        return host;
    }

    /** Starts the game; with no server the best-goals updater is pointed at a closed port and stopped. */
    public GameHost launch(String bestGoalsServer) {
        System.setProperty("replaynet.server", bestGoalsServer == null ? "http://localhost:9/" : bestGoalsServer);
        mController = Robolectric.buildActivity(ElevenSoccerActivity.class).setup();
        mActivity = mController.get();
        if (bestGoalsServer == null)
            mActivity.mReplayNetUpdater.mBackProcessTimer.cancel();
        idle();
        return this;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The GL thread's surface set-up, at the display's size. */
    public void createSurface() {
        mActivity.mView.mRenderer.onSurfaceCreated(null, null);
        mActivity.mView.mRenderer.onSurfaceChanged(null, mActivity.mView.mWidth, mActivity.mView.mHeight);
        idle();
    }

    public void frame() {
        mActivity.mView.mRenderer.onDrawFrame(null);
        idle();
    }

    /** Sets an engine slot as the engine's menus would, then runs a frame. */
    public void request(int slot, int value) {
        game.sendIntData(slot, value);
        frame();
    }

    /** Idles the main thread until the condition holds, for work of other threads; false after 10 s. */
    public boolean until(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
