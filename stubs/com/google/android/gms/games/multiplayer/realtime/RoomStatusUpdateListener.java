// Stand-in for Play Games real-time room status callbacks, which are not on any registry reached here.
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomStatusUpdateListener {
    void onP2PConnected(String participantId);

    void onP2PDisconnected(String participantId);
}
