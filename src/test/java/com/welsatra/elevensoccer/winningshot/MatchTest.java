/*
 * Robolectric tests for real-time matches between the signed-in host and a Rival, a second
 * GoogleApiClient in the same process that creates, joins or is invited to rooms. The host enters
 * rooms through engine requests (60 for a quick match, 67 to pick players, 71 for the invitation
 * inbox) and shows the waiting room. Messages then start with a tag byte: in the cases shown, the
 * host sends the bytes stored under that key in game.sNetworkData, and bytes from the rival land
 * in game.sReceivedData without the tag. Request 66 leaves the room, and while signed out the
 * match requests sign in instead.
 */
package com.welsatra.elevensoccer.winningshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import msA.Engine.game;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {
    /** A second player of this process, the rival. */
    static class Rival implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
            RoomUpdateListener, RealTimeMessageReceivedListener {
        final GoogleApiClient mClient = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication(), this, this)
                .addApi(Games.API).build();
        final List<byte[]> mMessages = new ArrayList<>();
        Room mRoom;

        RoomConfig.Builder config() {
            return RoomConfig.builder(this).setMessageReceivedListener(this);
        }

        /**
         * Targets whichever of the room's first two participants is not the rival: with ids
         * [rival, host] it sends to index 1, otherwise to index 0.
         */
        void send(byte... message) {
            Games.RealTimeMultiplayer.sendReliableMessage(mClient, null, message, mRoom.getRoomId(),
                    mRoom.getParticipantIds().get(0).equals(mClient.mPlayerId) ? mRoom.getParticipantIds().get(1)
                            : mRoom.getParticipantIds().get(0));
        }

        public void onConnected(Bundle hint) {
        }

        public void onConnectionSuspended(int cause) {
        }

        public void onConnectionFailed(ConnectionResult result) {
        }

        public void onRoomCreated(int statusCode, Room room) {
        }

        public void onJoinedRoom(int statusCode, Room room) {
        }

        public void onLeftRoom(int statusCode, String roomId) {
        }

        public void onRoomConnected(int statusCode, Room room) {
            // Set only once the room connects; send reads it, so calling send earlier throws
            // NullPointerException.
            mRoom = room;
        }

        public void onRealTimeMessageReceived(RealTimeMessage message) {
            mMessages.add(message.getMessageData());
        }
    }

    static GameHost signedInWithInitialData() {
        GameHost host = PlayGamesTest.signedIn();
        // Key 1 holds the bytes sent when a match connects and key 2 those sent with a shot, as
        // assertConnected and the first test check.
        game.sNetworkData.put(1, new byte[]{1, 2, 3});
        game.sNetworkData.put(2, new byte[]{7});
        return host;
    }

    static ShadowActivity.IntentForResult screen(GameHost host, int requestCode) {
        // Consumes the next activity started for result and fails unless it carries the expected
        // request code.
        ShadowActivity.IntentForResult screen = shadowOf(host.mActivity).getNextStartedActivityForResult();
        assertEquals(requestCode, screen.requestCode);
        return screen;
    }

    static void assertConnected(GameHost host, Rival rival) {
        screen(host, ElevenSoccerActivity.RC_WAITING_ROOM);
        assertFalse(host.mActivity.mView.mRoomClosed);
        assertNotNull(rival.mRoom);
        // The rival's first message is the key 1 data {1, 2, 3} behind tag byte 1.
        assertArrayEquals(new byte[]{1, 1, 2, 3}, rival.mMessages.get(0));
    }

    /** The rival waits for an auto-match, which the engine's quick match request joins. */
    static Rival quickMatch(GameHost host) {
        Rival rival = new Rival();
        Games.RealTimeMultiplayer.create(rival.mClient,
                rival.config().setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
        host.request(60, 1);
        assertConnected(host, rival);
        return rival;
    }

    @Test
    public void aQuickMatchConnectsAndCarriesTheInitialDataAndShots() {
        GameHost host = signedInWithInitialData();
        Rival rival = quickMatch(host);

        game.sendWideStringData(82, "Rival");
        // Emptying the texture map makes the later check prove that the frame after the initial
        // data built texture 1.
        game.sNickNameTextures.clear();
        // Tag 1 followed by {9, 9} is stored as "initialgamedata" holding just {9, 9}.
        rival.send((byte) 1, (byte) 9, (byte) 9);
        assertArrayEquals(new byte[]{9, 9}, game.sReceivedData.get("initialgamedata"));
        host.frame();
        assertNotNull(game.sNickNameTextures.get(1));

        host.request(64, 1);
        // Request 64 sends the key 2 data {7} tagged 2 as the rival's second message.
        assertArrayEquals(new byte[]{2, 7}, rival.mMessages.get(1));
        rival.send((byte) 2, (byte) 5);
        assertArrayEquals(new byte[]{5}, game.sReceivedData.get("shotconfirmeddata"));
    }

    @Test
    public void anInvitedPlayerWhoJoinsConnects() {
        GameHost host = signedInWithInitialData();
        Rival rival = new Rival();
        host.request(67, 1);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(rival.mClient.mPlayerId);
        // The select-players result names the rival, so the host creates a room inviting it; the
        // rival then joins by accepting the first invitation in its inbox.
        shadowOf(host.mActivity).receiveResult(screen(host, ElevenSoccerActivity.RC_SELECT_PLAYERS).intent,
                Activity.RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, chosen));
        ArrayList<Invitation> inbox = Games.Invitations.getInvitationInboxIntent(rival.mClient)
                .getParcelableArrayListExtra("invitations");
        Games.RealTimeMultiplayer.join(rival.mClient,
                rival.config().setInvitationIdToAccept(inbox.get(0).getInvitationId()).build());
        assertConnected(host, rival);
    }

    @Test
    public void anAcceptedInvitationConnects() {
        GameHost host = signedInWithInitialData();
        Rival rival = new Rival();
        ArrayList<String> invited = new ArrayList<>();
        invited.add(host.mActivity.mView.mGoogleApiClient.mPlayerId);
        // Here the rival creates the room and invites the host's player id, so the invitation
        // waits in the host's inbox.
        Games.RealTimeMultiplayer.create(rival.mClient, rival.config().addPlayersToInvite(invited).build());
        host.request(71, 1);
        for (int i = 0; i < 5; i++)
            host.frame();
        ShadowActivity.IntentForResult inbox = screen(host, ElevenSoccerActivity.RC_INVITATION_INBOX);
        ArrayList<Invitation> invitations = inbox.intent.getParcelableArrayListExtra("invitations");
        // Returning the invitation as EXTRA_INVITATION makes the host accept it and join the
        // rival's room.
        shadowOf(host.mActivity).receiveResult(inbox.intent, Activity.RESULT_OK,
                new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitations.get(0)));
        assertConnected(host, rival);
    }

    @Test
    public void leavingClosesTheRoomAndDropsLaterShots() {
        GameHost host = signedInWithInitialData();
        Rival rival = quickMatch(host);
        host.request(66, 1);
        assertTrue(host.mActivity.mView.mRoomClosed);
        assertNull(host.mActivity.mRoomId);
        host.request(64, 1);
        // Only the initial message arrived, so the shot request made after leaving sent nothing.
        assertEquals(1, rival.mMessages.size());
    }

    @Test
    public void backingOutOfTheWaitingRoomLeavesTheRoom() {
        GameHost host = signedInWithInitialData();
        host.request(60, 1);
        ShadowActivity.IntentForResult waitingRoom = screen(host, ElevenSoccerActivity.RC_WAITING_ROOM);
        assertNotNull(host.mActivity.mRoomId);
        shadowOf(host.mActivity).receiveResult(waitingRoom.intent, Activity.RESULT_CANCELED, null);
        assertNull(host.mActivity.mRoomId);
        assertTrue(host.mActivity.mView.mRoomClosed);
    }

    @Test
    public void signedOutMatchRequestsSignInInstead() {
        GameHost host = GameHost.inMenu();
        // Request 21 with 2 signs out before each match request, so each one starts signed out; 20
        // then reading 1, with no room made, shows that the request signed in instead.
        host.request(21, 2);
        host.request(60, 1);
        assertNull(host.mActivity.mRoomId);
        assertEquals(1, game.getIntData(20));
        host.request(21, 2);
        host.request(67, 1);
        assertEquals(1, game.getIntData(20));
        host.request(21, 2);
        host.request(71, 1);
        for (int i = 0; i < 5; i++)
            host.frame();
        assertEquals(1, game.getIntData(20));
    }
}
