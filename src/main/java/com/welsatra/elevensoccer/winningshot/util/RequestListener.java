/*
 * Callback for a finished request with a code and a text. App.start passes its request code as
 * resultCode, with the text "started".
 */
package com.welsatra.elevensoccer.winningshot.util;

public interface RequestListener {
    void onFinish(int resultCode, String resultText);
}
