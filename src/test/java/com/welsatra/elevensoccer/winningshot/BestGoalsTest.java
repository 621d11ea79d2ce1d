/*
 * Checks the best-goals exchange at start-up against a local BestGoalsServer. Each test fills the
 * server and the engine's slots, then launches through run, which waits for the engine's
 * high-score save, and reads game.sHighScores. The asserted layout puts the world's best goals at
 * indices 0 to 49 and today's at 50 to 54, padded with entries whose field [4] reads "Empty". Each
 * entry holds the score at [1], the nickname at [2] and the replay bytes at [8].
 */
package com.welsatra.elevensoccer.winningshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.welsatra.bestgoals.BestGoalsServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import msA.Engine.game;

@RunWith(RobolectricTestRunner.class)
public class BestGoalsTest {
    /**
     * Read once when the class loads, so the server's records and the expected date share the same
     * day.
     */
    static final Calendar TODAY = Calendar.getInstance();

    /**
     * Builds one server record dated today minus yearsAgo years: 0 also puts it on today's list,
     * while 1 leaves it only on the world list. The replay is Base64 without line breaks, with its
     * length sent alongside.
     */
    static JSONObject goal(String nickname, int score, int yearsAgo, byte[] replay) throws Exception {
        return new JSONObject().put("NICKNAME", nickname).put("SCORE", score).put("COUNTRY", "TR")
                .put("DEVICEID", "AND" + nickname).put("YEAR", TODAY.get(Calendar.YEAR) - yearsAgo)
                .put("MONTH", TODAY.get(Calendar.MONTH) + 1).put("DAY", TODAY.get(Calendar.DAY_OF_MONTH))
                .put("REPLAYDATA", Base64.encodeToString(replay, Base64.NO_WRAP)).put("REPLAYDATASIZE", replay.length);
    }

    static void run(GameHost host, String server) {
        host.launch(server);
        // The save counter reaching 1 shows the exchange has finished; until gives up after about
        // 10 s, and the assertion then fails. The date check passes even with the server down.
        assertTrue(host.until(() -> game.sHighScoreSaves == 1));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(TODAY.getTime()), game.getStringData(17));
    }

    @Test
    public void theEngineGetsTheDateAndTheWorldsAndTodaysBestGoals() throws Exception {
        BestGoalsServer server = new BestGoalsServer();
        server.add(goal("Old", 500, 1, new byte[]{1}));
        server.add(goal("New", 900, 0, new byte[]{2, 2}));
        run(new GameHost(), server.url());
        server.stop();
        // The world list is sorted by score: New (900) first, Old (500) second. Old is a year old
        // and so misses today's list, which makes index 51 padding already.
        assertEquals("New", game.sHighScores.get(0)[2]);
        assertArrayEquals(new byte[]{2, 2}, (byte[]) game.sHighScores.get(0)[8]);
        assertEquals(500, game.sHighScores.get(1)[1]);
        assertEquals("Empty", game.sHighScores.get(49)[4]);
        assertEquals("New", game.sHighScores.get(50)[2]);
        assertEquals("Empty", game.sHighScores.get(51)[4]);
        assertEquals("Empty", game.sHighScores.get(54)[4]);
        assertEquals(55, game.sHighScores.size());
    }

    @Test
    public void aPlayersGoalThatBeatsOneOrFitsAShortListIsPostedThenListed() throws Exception {
        BestGoalsServer server = new BestGoalsServer();
        server.add(goal("Old", 900, 1, new byte[]{1}));
        server.add(goal("Other", 300, 0, new byte[]{3}));
        GameHost host = new GameHost();
        // The player's own goals are 800 in slot 11 and 700 in slot 12. The loop spreads each
        // goal's fields; for example, goal 1 takes nickname slot 15, country slot 22, date slots
        // 26 to 28 and replay {8}.
        game.sendIntData(11, 800);
        game.sendIntData(12, 700);
        for (int index = 0; index < 2; index++) {
            game.sendWideStringData(index * 2 + 13, "Me");
            game.sendStringData(index * 8 + 14, "TR");
            game.sendIntData(index * 3 + 23, TODAY.get(Calendar.YEAR));
            game.sendIntData(index * 3 + 24, TODAY.get(Calendar.MONTH) + 1);
            game.sendIntData(index * 3 + 25, TODAY.get(Calendar.DAY_OF_MONTH));
            game.sBestGoalReplays.put(index, new byte[]{(byte) (7 + index)});
        }
        run(host, server.url());
        server.stop();
        // Today's list is headed by the 700 goal with replay {8}. The world list holds both own
        // goals after Old's 900, with the device id in field [4], and is padding again by index 4.
        assertEquals("Me", game.sHighScores.get(50)[2]);
        assertEquals(700, game.sHighScores.get(50)[1]);
        assertArrayEquals(new byte[]{8}, (byte[]) game.sHighScores.get(50)[8]);
        assertEquals("Old", game.sHighScores.get(0)[2]);
        assertEquals(800, game.sHighScores.get(1)[1]);
        assertEquals(game.getStringData(1), game.sHighScores.get(1)[4]);
        assertEquals(700, game.sHighScores.get(2)[1]);
        assertEquals("Empty", game.sHighScores.get(4)[4]);
    }

    @Test
    public void withTheServerDownTheEngineGetsTheLocalDateAndNoScores() throws Exception {
        BestGoalsServer server = new BestGoalsServer();
        // Stopping the server before launch leaves its URL closed, so the exchange fails. run's
        // date check still passes, and no scores are listed.
        server.stop();
        run(new GameHost(), server.url());
        assertTrue(game.sHighScores.isEmpty());
    }
}
