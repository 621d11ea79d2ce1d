// Stand-in for Play Games services, which are not on any registry reached here. Scores and
// achievement steps are kept in memory for the process; the leaderboard, achievement and
// invitation screens are intents that the host answers.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static per-process maps stand in for the server, so every client here shares the same scores,
 * steps and invitations.
 */
public class Games {
    public static final String EXTRA_PLAYER_IDS = "players";
    public static final Api API = new Api();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final PlayersApi Players = new PlayersApi();
    public static final InvitationsApi Invitations = new InvitationsApi();
    public static final Snapshots Snapshots = new Snapshots();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();

    public static class LeaderboardsApi {
        public static final Map<String, Long> sScores = new HashMap<>();

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            // Keeps the higher score whatever the leaderboard's order, while the real service
            // keeps the best score by the order set for that leaderboard.
            sScores.merge(leaderboardId, score, Math::max);
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        }
    }

    public static class AchievementsApi {
        public static final Map<String, Integer> sSteps = new HashMap<>();

        public void setSteps(GoogleApiClient client, String achievementId, int numSteps) {
            sSteps.merge(achievementId, numSteps, Math::max);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static class PlayersApi {
        public String getCurrentPlayerId(GoogleApiClient client) {
            return client.mPlayerId;
        }
    }

    public static class InvitationsApi {
        /** The invitations waiting for each player, in the order they were sent. */
        public static final ArrayList<Invitation> sInvitations = new ArrayList<>();

        public Intent getInvitationInboxIntent(GoogleApiClient client) {
            ArrayList<Invitation> inbox = new ArrayList<>();
            for (Invitation invitation : sInvitations)
                if (invitation.mInviteeId.equals(client.mPlayerId))
                    inbox.add(invitation);
            return new Intent("com.google.android.gms.games.SHOW_INVITATIONS").putParcelableArrayListExtra("invitations", inbox);
        }
    }
}
