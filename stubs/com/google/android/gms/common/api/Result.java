// Stand-in for Play services' call result, which is not on any registry reached here.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
