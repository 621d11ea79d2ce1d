// Stand-in for Play services' pending result, which is not on any registry reached here. The
// stand-ins work in memory, so the result is there at once.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
    final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        return mResult;
    }
}
