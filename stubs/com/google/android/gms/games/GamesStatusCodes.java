// Stand-in for Play Games' status codes, which are not on any registry reached here.
package com.google.android.gms.games;

public class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
    public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
    public static final int STATUS_INVALID_REAL_TIME_ROOM_ID = 7002;
}
