// The device launcher, the README's start command: runs the game under Robolectric with the
// best-goals server stand-in, a frame each tick, and reads typed lines: "<slot> <value>" sets an
// engine int slot as the engine's own menus would, "back", "text <words>" types into the text field
// that is shown, "quit". It prints what the engine receives and each activity the game starts, and
// answers every screen started for a result as a player backing out of it would.
package com.welsatra.elevensoccer.winningshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welsatra.bestgoals.BestGoalsServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.LinkedBlockingQueue;

import msA.Engine.game;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Device {
    static final String END = "\u0000end";

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Device.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; )
                    lines.add(line.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();

        BestGoalsServer server = new BestGoalsServer();
        System.out.println("best-goals server stand-in at " + server.url());
        game.sPrint = true;
        ShadowLog.stream = System.out;
        GameHost host = new GameHost().launch(server.url());
        host.createSurface();
        System.out.println("game started: type <slot> <value>, back, text <words> or quit");
        while (!host.mActivity.isFinishing()) {
            String line = lines.poll();
            if (END.equals(line) || "quit".equals(line))
                break;
            if (line != null && !line.isEmpty())
                type(host, line);
            host.frame();
            showStarted(host.mActivity);
        }
        System.out.println(host.mActivity.isFinishing() ? "the game finished" : "quitting");
        host.mController.pause().stop().destroy();
        server.stop();
    }

    static void type(GameHost host, String line) {
        view gameView = host.mActivity.mView;
        if (line.equals("back"))
            host.mActivity.onBackPressed();
        else if (line.startsWith("text "))
            if (gameView.editTextNickName.getVisibility() == View.VISIBLE)
                gameView.editTextNickName.setText(line.substring(5));
            else if (gameView.editTextTeamName.getVisibility() == View.VISIBLE)
                gameView.editTextTeamName.setText(line.substring(5));
            else
                System.out.println("no text field is shown");
        else
            try {
                String[] words = line.split("\\s+");
                game.sendIntData(Integer.parseInt(words[0]), Integer.parseInt(words[1]));
            } catch (RuntimeException e) {
                System.out.println("type <slot> <value>, back, text <words> or quit");
            }
    }

    static void showStarted(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        for (Intent started; (started = shadow.getNextStartedActivity()) != null; )
            System.out.println("started activity: " + started);
        for (ShadowActivity.IntentForResult screen; (screen = shadow.getNextStartedActivityForResult()) != null; )
            if (screen.requestCode >= 0) {
                System.out.println("screen " + screen.requestCode + " answered: backed out");
                shadow.receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
            }
    }
}
