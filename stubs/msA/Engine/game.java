// Stand-in for the game's native engine (msA.Engine.game), which is not part of this project.
// It keeps what the Java side sends and answers what was set, with no game logic; unset slots
// read 0 or "". Every method is synchronized, as the best-goals updater calls it from a timer
// thread. With sPrint set (the device launcher sets it) each call that changes it is printed.
package msA.Engine;

import java.util.HashMap;
import java.util.Map;

public class game {
    public static boolean sPrint;
    static final Map<Integer, Integer> sInts = new HashMap<>();
    static final Map<Integer, String> sStrings = new HashMap<>();
    static final Map<Integer, String> sWideStrings = new HashMap<>();
    /** What the engine hands out by type (1 initial match data, 2 shot data, 4 the save). */
    public static final Map<Integer, byte[]> sNetworkData = new HashMap<>();
    /** What the engine was given, by tag. */
    public static final Map<String, byte[]> sReceivedData = new HashMap<>();
    public static final Map<Integer, byte[]> sNickNameTextures = new HashMap<>();
    public static final Map<Integer, Object[]> sHighScores = new HashMap<>();
    public static final Map<Integer, byte[]> sBestGoalReplays = new HashMap<>();
    public static String sAppPath;
    public static int sWidth, sHeight, sSteps, sBackPresses, sHighScoreSaves;
    public static boolean sSurfaceCreated, sPaused;
    public static final java.util.List<float[]> sInputs = new java.util.ArrayList<>();

    static void print(String call) {
        if (sPrint)
            System.out.println("engine: " + call);
    }

    public static synchronized void reset() {
        for (Map<?, ?> m : new Map<?, ?>[]{sInts, sStrings, sWideStrings, sNetworkData, sReceivedData,
                sNickNameTextures, sHighScores, sBestGoalReplays})
            m.clear();
        sAppPath = null;
        sWidth = sHeight = sSteps = sBackPresses = sHighScoreSaves = 0;
        sSurfaceCreated = sPaused = false;
        sInputs.clear();
    }

    public static synchronized int getIntData(int slot) {
        return sInts.getOrDefault(slot, 0);
    }

    public static synchronized void sendIntData(int slot, int value) {
        if (getIntData(slot) != value)
            print("int " + slot + " = " + value);
        sInts.put(slot, value);
    }

    public static synchronized String getStringData(int slot) {
        return sStrings.getOrDefault(slot, "");
    }

    public static synchronized void sendStringData(int slot, String value) {
        print("string " + slot + " = " + value);
        sStrings.put(slot, value);
    }

    public static synchronized String getWideStringData(int slot) {
        return sWideStrings.getOrDefault(slot, "");
    }

    public static synchronized void sendWideStringData(int slot, String value) {
        print("wide string " + slot + " = " + value);
        sWideStrings.put(slot, value);
    }

    public static synchronized byte[] getNetwotkData(int type) {
        return sNetworkData.getOrDefault(type, new byte[0]);
    }

    public static synchronized void sendNetwotkData(byte[] data, int length, String tag) {
        print("network data \"" + tag + "\", " + length + " bytes");
        sReceivedData.put(tag, java.util.Arrays.copyOf(data, length));
    }

    public static synchronized void sendNickNameTexture(int index, byte[] data, int length) {
        print("nickname texture " + index + ", " + length + " bytes");
        sNickNameTextures.put(index, java.util.Arrays.copyOf(data, length));
    }

    public static synchronized void sendHighScore(int index, int id, int score, String nickname,
                                                  String country, String deviceId, int year, int month,
                                                  int day, byte[] replayData, int replayDataSize) {
        print("high score " + index + ": " + score + " " + nickname + " " + country + " " + deviceId
                + " " + day + "-" + month + "-" + year + ", replay " + replayDataSize + " bytes");
        sHighScores.put(index, new Object[]{id, score, nickname, country, deviceId, year, month, day,
                replayData, replayDataSize});
    }

    public static synchronized void saveHighScores() {
        print("save high scores");
        sHighScoreSaves++;
    }

    public static synchronized byte[] getBestGoalReplayData(int index) {
        return sBestGoalReplays.getOrDefault(index, new byte[0]);
    }

    public static synchronized void createApp(String apkPath) {
        print("create app " + apkPath);
        sAppPath = apkPath;
    }

    public static synchronized void init(int width, int height, float scale) {
        print("init " + width + "x" + height);
        sWidth = width;
        sHeight = height;
    }

    public static synchronized void surfaceCreated() {
        print("surface created");
        sSurfaceCreated = true;
    }

    public static synchronized void step() {
        sSteps++;
    }

    public static synchronized void pauseEngine() {
        print("pause");
        sPaused = true;
    }

    public static synchronized void resumeEngine() {
        if (sPaused)
            print("resume");
        sPaused = false;
    }

    public static synchronized void backPressed() {
        print("back");
        sBackPresses++;
    }

    public static synchronized void updateInputManager(int code, int id, float x, float y, float z) {
        print("input " + code + " pointer " + id + " at " + x + "," + y);
        sInputs.add(new float[]{code, id, x, y, z});
    }
}
