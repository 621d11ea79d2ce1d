// Stand-in for a Play Games real-time message, which is not on any registry reached here.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
    final String mSenderParticipantId;
    final byte[] mMessageData;

    RealTimeMessage(String senderParticipantId, byte[] messageData) {
        mSenderParticipantId = senderParticipantId;
        mMessageData = messageData;
    }

    public String getSenderParticipantId() {
        return mSenderParticipantId;
    }

    public byte[] getMessageData() {
        return mMessageData;
    }
}
