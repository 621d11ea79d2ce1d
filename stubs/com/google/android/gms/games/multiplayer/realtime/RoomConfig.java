// Stand-in for a Play Games real-time room's set-up, which is not on any registry reached here.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class RoomConfig {
    final RoomUpdateListener mRoomUpdateListener;
    RealTimeMessageReceivedListener mMessageReceivedListener;
    RoomStatusUpdateListener mRoomStatusUpdateListener;
    int mAutoMatchPlayers;
    final List<String> mInvitees = new ArrayList<>();
    String mInvitationId;

    RoomConfig(RoomUpdateListener listener) {
        mRoomUpdateListener = listener;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    /**
     * Only the minimum is kept here; the maximum and the exclusive bit mask, which the real
     * matcher uses to pick opponents, are dropped, so the minimum becomes the exact number of
     * auto-matched players.
     */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minAutoMatchPlayers);
        return criteria;
    }

    public static class Builder {
        final RoomConfig mConfig;

        Builder(RoomUpdateListener listener) {
            mConfig = new RoomConfig(listener);
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            mConfig.mMessageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            mConfig.mRoomStatusUpdateListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            mConfig.mAutoMatchPlayers = criteria.getInt("min_automatch_players");
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            mConfig.mInvitees.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            mConfig.mInvitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return mConfig;
        }
    }
}
