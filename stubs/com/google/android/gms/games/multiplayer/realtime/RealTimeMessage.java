// Stand-in for a Play Games real-time message, which is not on any registry reached here.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
    final byte[] mMessageData;

    RealTimeMessage(byte[] messageData) {
        mMessageData = messageData;
    }

    public byte[] getMessageData() {
        return mMessageData;
    }
}
