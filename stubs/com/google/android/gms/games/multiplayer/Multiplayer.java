// Stand-in for Play Games multiplayer constants, which are not on any registry reached here.
package com.google.android.gms.games.multiplayer;

public class Multiplayer {
    public static final String EXTRA_INVITATION = "invitation";
}
