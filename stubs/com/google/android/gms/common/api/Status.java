// Stand-in for Play services' call status, which is not on any registry reached here.
package com.google.android.gms.common.api;

public class Status {
    final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean isSuccess() {
        return mStatusCode == 0;
    }
}
