// Stand-in for Play services' connection result, which is not on any registry reached here.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;
    final int mErrorCode;
    final Intent mResolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        mErrorCode = errorCode;
        mResolution = resolution;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    /** Starts the sign-in screen; the host answers it with the activity's result. */
    public void startResolutionForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(mResolution, requestCode);
    }
}
