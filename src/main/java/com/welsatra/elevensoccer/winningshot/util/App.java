package com.welsatra.elevensoccer.winningshot.util;

import android.app.Activity;

public class App {
    /**
     * Reports the end of start-up to the listener on the activity's UI thread, with the given
     * request code.
     */
    public static void start(final Activity activity, final int requestCode, final RequestListener listener) {
        class FinishRunnable implements Runnable {
            @Override
            public void run() {
                listener.onFinish(requestCode, "started");
            }
        }
        activity.runOnUiThread(new FinishRunnable());
    }
}
