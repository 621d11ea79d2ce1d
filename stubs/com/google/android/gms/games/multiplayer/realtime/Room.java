// Stand-in for a Play Games real-time room, which is not on any registry reached here: a room of
// this process, whose participants are the players that created or joined it.
package com.google.android.gms.games.multiplayer.realtime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Room {
    static int sRooms;
    final String mRoomId = "room" + ++sRooms;
    final Map<String, RoomConfig> mParticipants = new LinkedHashMap<>();
    int mOpenSlots;
    boolean mConnected;

    public String getRoomId() {
        return mRoomId;
    }

    public ArrayList<String> getParticipantIds() {
        return new ArrayList<>(mParticipants.keySet());
    }

    /** Participant ids are the players' own ids here. */
    public String getParticipantId(String playerId) {
        return mParticipants.containsKey(playerId) ? playerId : null;
    }
}
