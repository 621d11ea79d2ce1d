// Stand-in for Play Games real-time multiplayer, which is not on any registry reached here. Rooms
// live in the process: two clients asking for an auto-match, or a room and each invited player
// joining it, are connected and carry each other's messages. The select-players and waiting-room
// screens are intents that the host answers.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every listener here fires inside the create, join, leave or send call that causes it, whereas
 * the real service calls back later, after its server answers.
 */
public class RealTimeMultiplayer {
    static final List<Room> sRooms = new ArrayList<>();

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    static Room find(String roomId) {
        for (Room room : sRooms)
            if (room.mRoomId.equals(roomId))
                return room;
        return null;
    }

    public void create(GoogleApiClient client, RoomConfig config) {
        for (Room room : sRooms)
            if (config.mAutoMatchPlayers > 0 && room.mOpenSlots > 0 && !room.mConnected
                    && !room.mParticipants.containsKey(client.mPlayerId)) {
                room.mOpenSlots--;
                room.mParticipants.put(client.mPlayerId, config);
                config.mRoomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
                connectWhenFull(room);
                return;
            }
        Room room = new Room();
        room.mOpenSlots = config.mAutoMatchPlayers + config.mInvitees.size();
        room.mParticipants.put(client.mPlayerId, config);
        sRooms.add(room);
        for (String invitee : config.mInvitees)
            Games.InvitationsApi.sInvitations.add(new Invitation(room.mRoomId, invitee));
        config.mRoomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
    }

    public void join(GoogleApiClient client, RoomConfig config) {
        Room room = find(config.mInvitationId);
        Games.InvitationsApi.sInvitations.removeIf(invitation -> invitation.getInvitationId().equals(config.mInvitationId)
                && invitation.mInviteeId.equals(client.mPlayerId));
        if (room == null) {
            config.mRoomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_INVALID_REAL_TIME_ROOM_ID, null);
            return;
        }
        room.mOpenSlots--;
        room.mParticipants.put(client.mPlayerId, config);
        config.mRoomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
        connectWhenFull(room);
    }

    static void connectWhenFull(Room room) {
        if (room.mOpenSlots > 0)
            return;
        room.mConnected = true;
        for (Map.Entry<String, RoomConfig> participant : room.mParticipants.entrySet()) {
            for (String other : room.mParticipants.keySet())
                if (!other.equals(participant.getKey()) && participant.getValue().mRoomStatusUpdateListener != null)
                    participant.getValue().mRoomStatusUpdateListener.onP2PConnected(other);
            participant.getValue().mRoomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
        }
    }

    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        Room room = find(roomId);
        if (room != null && room.mParticipants.remove(client.mPlayerId) != null) {
            for (RoomConfig other : room.mParticipants.values())
                if (other.mRoomStatusUpdateListener != null)
                    other.mRoomStatusUpdateListener.onP2PDisconnected(client.mPlayerId);
            if (room.mParticipants.isEmpty() || !room.mConnected)
                sRooms.remove(room);
        }
        listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
    }

    public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData,
                                   String roomId, String recipientParticipantId) {
        Room room = find(roomId);
        RoomConfig recipient = room == null ? null : room.mParticipants.get(recipientParticipantId);
        if (recipient == null || !room.mConnected)
            return -1;
        recipient.mMessageReceivedListener.onRealTimeMessageReceived(new RealTimeMessage(messageData.clone()));
        if (callback != null)
            callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, 0, recipientParticipantId);
        // Every message gets token id 0 here, while the real service returns a distinct token for
        // each message, which its sent callback then echoes.
        return 0;
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS");
    }

    /**
     * The minimum to start is ignored here, while the real waiting-room screen uses it to decide
     * when the game may start.
     */
    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return new Intent("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM").putExtra("room", room.mRoomId);
    }
}
