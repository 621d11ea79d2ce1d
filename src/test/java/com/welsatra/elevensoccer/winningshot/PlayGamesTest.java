/*
 * Robolectric tests for how the activity's GoogleApiClient sign-in reaches the engine as int data
 * 20, and how scores, achievement steps and saved games go to the Games API. signedIn starts a
 * host in the menu and checks both the connection and 20, and most tests build on it. Static maps
 * on Games and Snapshots record what was submitted or saved. Screens the activity starts for
 * result are read back and answered with receiveResult.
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

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import msA.Engine.game;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    static GameHost signedIn() {
        GameHost host = GameHost.inMenu();
        assertTrue(host.mActivity.mView.mGoogleApiClient.isConnected());
        assertEquals(1, game.getIntData(20));
        return host;
    }

    static ShadowActivity.IntentForResult screen(GameHost host) {
        return shadowOf(host.mActivity).getNextStartedActivityForResult();
    }

    @Test
    public void signInTellsTheEngineAndSignOutTakesItBack() {
        GameHost host = signedIn();
        assertFalse(host.mActivity.mView.mSignInProgress);
        host.request(21, 2);
        assertFalse(host.mActivity.mView.mGoogleApiClient.isConnected());
        assertEquals(0, game.getIntData(20));
        // Creating the surface again does not bring back the sign-in that was undone; 20 stays 0
        // until request 21 with 1 connects again.
        host.createSurface();
        assertEquals(0, game.getIntData(20));
        host.request(21, 1);
        assertTrue(host.mActivity.mView.mGoogleApiClient.isConnected());
        assertEquals(1, game.getIntData(20));
    }

    @Test
    public void aSignInBeforeTheSurfaceIsToldAtItsSetUp() {
        GameHost host = GameHost.started();
        assertTrue(host.mActivity.mView.mGoogleApiClient.isConnected());
        // The client connected before any surface existed, so the engine has not been told yet;
        // creating the surface then sets 20 to 1.
        assertEquals(0, game.getIntData(20));
        host.createSurface();
        assertEquals(1, game.getIntData(20));
    }

    @Test
    public void aSignInThatNeedsTheSignInScreenConnectsOnItsResult() {
        // Set before the host starts; with it, the client stays unconnected in the menu and
        // request 21 with 1 opens the sign-in screen (request code 9002), whose OK result then
        // connects.
        GoogleApiClient.SIGN_IN_REQUIRED_CONNECTS = 2;
        GameHost host = GameHost.inMenu();
        assertFalse(host.mActivity.mView.mGoogleApiClient.isConnected());
        assertFalse(host.mActivity.mView.mSignInProgress);
        host.request(21, 1);
        ShadowActivity.IntentForResult signInScreen = screen(host);
        assertEquals(9002, signInScreen.requestCode);
        assertEquals(0, game.getIntData(20));
        shadowOf(host.mActivity).receiveResult(signInScreen.intent, Activity.RESULT_OK, null);
        // Idling lets the connection that follows the result finish before 20 is read.
        host.idle();
        assertEquals(1, game.getIntData(20));
    }

    @Test
    public void leaderboardsGetTheBestGoalThenShowOnlyWhenSignedIn() {
        GameHost host = GameHost.inMenu();
        host.request(21, 2);
        game.sendIntData(11, 4321);
        // While signed out, request 6 with 1 submits no score for the value under 11.
        host.request(6, 1);
        assertNull(Games.LeaderboardsApi.sScores.get("YOUR_BEST_GOAL_LEADERBOARD_ID"));

        // This is a fresh signed-in host, and 11 is set again before the request, which then
        // submits 4321 and opens the leaderboards screen.
        host = signedIn();
        game.sendIntData(11, 4321);
        host.request(6, 1);
        assertEquals(4321L, (long) Games.LeaderboardsApi.sScores.get("YOUR_BEST_GOAL_LEADERBOARD_ID"));
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", screen(host).intent.getAction());
    }

    @Test
    public void achievementsRecordSkillAndGold() {
        GameHost host = signedIn();
        game.sendIntData(84, 12);
        game.sendIntData(83, 3400);
        // Sets the skill achievement's steps from 84 and the gold one's from 83, then opens the
        // achievements screen; later, request 16 with 1 updates the skill steps alone, from 12 to
        // 13.
        host.request(6, 2);
        assertEquals(12, (int) Games.AchievementsApi.sSteps.get("YOUR_SKILL_COUNT_ACHIEVEMENT_ID"));
        assertEquals(3400, (int) Games.AchievementsApi.sSteps.get("YOUR_GOLD_ACHIEVEMENT_ID"));
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen(host).intent.getAction());
        game.sendIntData(84, 13);
        host.request(16, 1);
        assertEquals(13, (int) Games.AchievementsApi.sSteps.get("YOUR_SKILL_COUNT_ACHIEVEMENT_ID"));
    }

    @Test
    public void aNewSaveStoresTheEngineDataAndLoadingItGivesItBack() {
        GameHost host = signedIn();
        byte[] data = {4, 8, 15, 16, 23, 42};
        // Key 4 holds the save's bytes, while 84 and 83 feed its description, as "Skill Count : 12
        // - Gold : 3400" shows.
        game.sNetworkData.put(4, data);
        game.sendIntData(84, 12);
        game.sendIntData(83, 3400);
        host.request(55, 1);
        ShadowActivity.IntentForResult savesScreen = screen(host);
        assertEquals(9009, savesScreen.requestCode);
        shadowOf(host.mActivity).receiveResult(savesScreen.intent, Activity.RESULT_OK,
                new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_NEW, true));
        // The name is read from the activity after the result, and the test then polls until a
        // snapshot of that name has been saved.
        String name = host.mActivity.mCurrentSaveName;
        assertTrue(host.until(() -> Snapshots.saved(name) != null));
        Snapshot saved = Snapshots.saved(name);
        assertEquals("Skill Count : 12 - Gold : 3400", saved.getMetadata().getDescription());
        assertEquals(240, saved.getMetadata().getCoverImage().getHeight());

        host.request(55, 1);
        // Answering with the saved metadata loads that save, whose bytes arrive as "savedgame",
        // equal to the array under key 4.
        shadowOf(host.mActivity).receiveResult(screen(host).intent, Activity.RESULT_OK,
                new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_METADATA, saved.getMetadata()));
        assertTrue(host.until(() -> game.sReceivedData.containsKey("savedgame")));
        assertArrayEquals(data, game.sReceivedData.get("savedgame"));
    }

    @Test
    public void aConflictResolvesToTheNewerSaveAndGivesUpAfterTheRetries() throws Exception {
        GameHost host = signedIn();
        ElevenSoccerActivity act = host.mActivity;
        GoogleApiClient client = act.mView.mGoogleApiClient;
        // A conflict stamped with the current time is newer than the stored version, so resolving
        // picks its bytes {1}; the second argument is 0 here.
        Snapshots.makeConflict("newer", new byte[]{1}, System.currentTimeMillis());
        Snapshot resolved = act.processSnapshotOpenResult(Games.Snapshots.open(client, "newer", true).await(), 0);
        assertArrayEquals(new byte[]{1}, resolved.getSnapshotContents().readFully());

        act.writeSnapshot(resolved, new byte[]{2}, null, "");
        // After {2} is written, a conflict stamped at 1 ms is the older one, so the written {2}
        // wins.
        Snapshots.makeConflict("newer", new byte[]{3}, 1);
        resolved = act.processSnapshotOpenResult(Games.Snapshots.open(client, "newer", true).await(), 0);
        assertArrayEquals(new byte[]{2}, resolved.getSnapshotContents().readFully());

        Snapshots.makeConflict("newer", new byte[]{4}, 1);
        // With 3 as the second argument the call returns null, yet the save named newer still
        // exists.
        assertNull(act.processSnapshotOpenResult(Games.Snapshots.open(client, "newer", true).await(), 3));
        assertNotNull(Snapshots.saved("newer"));
    }
}
