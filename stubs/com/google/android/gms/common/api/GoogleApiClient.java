// Stand-in for the Play services client, which is not on any registry reached here. Connecting
// signs in as a player of this process (each client is its own player), reported on the main
// thread; while SIGN_IN_REQUIRED_CONNECTS is above zero (only a test sets it), a connect fails with
// a sign-in screen to resolve it and counts it down.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public static int SIGN_IN_REQUIRED_CONNECTS;
    static int sPlayers;
    final ConnectionCallbacks mCallbacks;
    final OnConnectionFailedListener mFailedListener;
    final Handler mHandler = new Handler(Looper.getMainLooper());
    public final String mPlayerId = "player" + ++sPlayers;
    boolean mConnected;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        mCallbacks = callbacks;
        mFailedListener = failedListener;
    }

    public static class Builder {
        final ConnectionCallbacks mCallbacks;
        final OnConnectionFailedListener mFailedListener;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            mCallbacks = callbacks;
            mFailedListener = failedListener;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mCallbacks, mFailedListener);
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void connect() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mConnected)
                    return;
                if (SIGN_IN_REQUIRED_CONNECTS > 0) {
                    SIGN_IN_REQUIRED_CONNECTS--;
                    mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            new Intent("com.google.android.gms.SIGN_IN")));
                    return;
                }
                mConnected = true;
                mCallbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        mConnected = false;
    }

    public void reconnect() {
        disconnect();
        connect();
    }
}
