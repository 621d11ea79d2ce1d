/*
 * Fetches the best-goal lists from a server with JSON POST requests and hands them to the game
 * engine through the static game class. A timer task first gets the date, which fills mDay, mMonth
 * and mYear for the today request. It then loads today's list into engine slots 50 to 54 and the
 * world list into slots 0 to 49. When a list shows the player's own best belongs on it, the task
 * uploads it with sendPlayerBestGoal and reloads that list, then asks the engine to save the
 * scores. Each network exchange sits in a try block that logs failures, so one failed request does
 * not stop the next.
 */
package com.welsatra.elevensoccer.winningshot;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import msA.Engine.game;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplayNetUpdater {

    public Timer mBackProcessTimer;
    /**
     * Date of the current day, set by getDate and sent by getTodaysBestScores; all three stay zero
     * until getDate has run.
     */
    public int mYear,mMonth,mDay;
    // The best-goals server's address; the setting replaynet.server points it elsewhere.
    public String mServer = System.getProperty("replaynet.server", "https://scores.example/services/digitalsoccer/");

    public void run(){
        // initialize timer for network back process
        this.mBackProcessTimer = new Timer();
        long delayBack = 90000000;
        // The first pass starts 500 ms after this call, on the Timer's own background thread; the
        // task cancels itself when that pass ends.
        this.mBackProcessTimer.schedule(new UpdateTaskReplayNet(), 500, delayBack);
    }

    public class UpdateTaskReplayNet extends TimerTask {
        public void run() {
            // getDate must come first, because getTodaysBestScores sends mYear, mMonth and mDay in
            // its request.
            getDate();
            boolean send = getTodaysBestScores();
            if(send){
                // Index 1 selects the today values, with the best goal read from int slot 12,
                // which is the slot the check just used.
                sendPlayerBestGoal(1);
                getTodaysBestScores(); // update
            }
            send = getWorldBestScores();
            if(send){
                sendPlayerBestGoal(0);
                getWorldBestScores(); // update
            }
            // Saves only after both lists, and any reloads, have been passed to the engine.
            game.saveHighScores();
            // Stops this task from running again on the timer's period.
            cancel();
        }
    }

    /**
     * Joins all lines of the reply without their line breaks and reads them with the platform
     * default charset; on an IOException it returns whatever was read before the failure.
     */
    private StringBuilder inputStreamToString(InputStream is) {
        String rLine;
        StringBuilder answer = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        try {
            while ((rLine = rd.readLine()) != null) {
                answer.append(rLine);
            }
        }
        catch (IOException e) {
           e.printStackTrace();
        }
        return answer;
    }

    /**
     * Sets the date fields from the server's date, or from the device clock if anything fails.
     * Both paths pass the date string to the engine as string slot 17 and read day, month and year
     * from characters 0-1, 3-4 and 6-9, so the server's form must match the local dd-MM-yyyy
     * layout.
     */
    public void getDate(){
        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(mServer + "getdate.php");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("HOST", "localhost");
            String message = jsonObject.toString();
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // The fixed length must equal the bytes written below; both use the same
            // default-charset getBytes call, so they agree.
            conn.setFixedLengthStreamingMode(message.getBytes().length);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            conn.connect();
            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            os.write(message.getBytes());
            os.flush();
            InputStream is = conn.getInputStream();
            String result = inputStreamToString(is).toString();
            // A 12-character reply has its first and last characters dropped, leaving 10
            // characters; replies of any other length are parsed as they are.
            if( result.length() == 12)
                result = result.substring(1,11);
            game.sendStringData(17, result);
            // A reply that fails to parse throws here after slot 17 was already set; the catch
            // then overwrites slot 17 with the local date.
            mDay = Integer.parseInt(result.substring(0, 2));
            mMonth = Integer.parseInt(result.substring(3, 5));
            mYear = Integer.parseInt(result.substring(6, 10));
        }
        catch(Exception e){
            Log.e("msA", e.toString());
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String formattedDate = df.format(c.getTime());
            game.sendStringData(17, formattedDate);
            mDay = Integer.parseInt(formattedDate.substring(0, 2));
            mMonth = Integer.parseInt(formattedDate.substring(3, 5));
            mYear = Integer.parseInt(formattedDate.substring(6, 10));
        }
        finally{
            if(conn != null)
                conn.disconnect();
        }
    }

    /**
     * Loads the world list into engine slots 0 to 49 and returns whether the player's world best
     * (int slot 11) should be uploaded. Any exception, whether from the network, the JSON or
     * number parsing, returns false, but entries already passed to the engine stay there.
     */
    public boolean getWorldBestScores() {
        boolean sendplayerdata = false;
        boolean playerdataalsoinlist = false;
        int playerBestGoal = game.getIntData(11); // playerdata to be send
        String playerdeviceid = game.getStringData(1);
        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(mServer + "getworldbestgoalsext.php");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("HOST", "localhost");
            jsonObject.put("USER", "DB_USER");
            jsonObject.put("PASS", "DB_PASSWORD");
            jsonObject.put("DB", "scores_db");
            String message = jsonObject.toString();
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(message.getBytes().length);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            conn.connect();
            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            os.write(message.getBytes());
            os.flush();
            InputStream is = conn.getInputStream();
             String result = inputStreamToString(is).toString();
             JSONObject worldJson = new JSONObject(result);
             JSONArray jArray = worldJson.getJSONArray("posts");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject c = jArray.getJSONObject(i);
                // Every field arrives as a string; a non-numeric value throws
                // NumberFormatException and leaves the loop through the catch.
                int id = Integer.parseInt(c.getString("ID"));
                int score = Integer.parseInt(c.getString("SCORE"));
                String nickname = c.getString("NICKNAME");
                String country = c.getString("COUNTRY");
                String deviceid = c.getString("DEVICEID");
                String replaydataBase64 = c.getString("REPLAYDATA");
                int year = Integer.parseInt(c.getString("YEAR"));
                int month = Integer.parseInt(c.getString("MONTH"));
                int day = Integer.parseInt(c.getString("DAY"));
                int replaydatasize = Integer.parseInt(c.getString("REPLAYDATASIZE"));
                // Base64 without line wrapping, the same form sendPlayerBestGoal uses to encode.
                byte[] replaydata = Base64.decode(replaydataBase64, Base64.NO_WRAP);
                game.sendHighScore(i, id, score, nickname, country, deviceid
                        , year, month, day, replaydata, replaydatasize);
                // An entry counts as the player's own only when both score and device id match.
                if( (score == playerBestGoal)&& (deviceid.equals(playerdeviceid)) )
                    playerdataalsoinlist = true;
                // Checked in list order, so a lower score counts only while the player's own entry
                // has not yet been met. Example: with a best of 30 and entries 40 then 25, neither
                // matching, the flag is set at 25.
                if( !playerdataalsoinlist &&
                    score < playerBestGoal &&
                    playerBestGoal > 0 )
                { sendplayerdata = true; }
            }
                // A list with fewer than 50 entries has room, so any positive best not already on
                // it is uploaded. An empty reply then cancels the upload and leaves all 50 slots
                // unfilled.
                if( !playerdataalsoinlist && jArray.length() < 50 && playerBestGoal > 0 )
                { sendplayerdata = true; }
                // fill the remaining slots with empty entries
                if( jArray.length() == 0 )
                    sendplayerdata = false;
                else
                    for( int i = jArray.length(); i < 50; i++ )
                        game.sendHighScore(i, 0, 0, "Player", "US", "Empty"
                                , 2017, 1, 1, null, 0);
        }
         catch(Exception e){
             Log.e("msA", e.toString());
             sendplayerdata = false;
         }
        finally{
            if(conn != null)
                conn.disconnect();
        }
        return sendplayerdata;
    }

    /**
     * Works like getWorldBestScores, but the request carries the date fields, entries go to slots
     * 50 to 54, and the player's today best comes from int slot 12.
     */
    public boolean getTodaysBestScores() {
        boolean sendplayerdata = false;
        boolean playerdataalsoinlist = false;
        int playerBestGoal = game.getIntData(12); // playerdata to be send
        String playerdeviceid = game.getStringData(1);
        HttpURLConnection conn = null;
        try
        {
            URL url = new URL(mServer + "gettodaysbestgoalsext.php");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("HOST", "localhost");
            jsonObject.put("USER", "DB_USER");
            jsonObject.put("PASS", "DB_PASSWORD");
            jsonObject.put("DB", "scores_db");
            jsonObject.put("YEAR", mYear);
            jsonObject.put("MONTH", mMonth);
            jsonObject.put("DAY", mDay);
            String message = jsonObject.toString();
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(message.getBytes().length);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            conn.connect();
            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            os.write(message.getBytes());
            os.flush();
            InputStream is = conn.getInputStream();
            String result = inputStreamToString(is).toString();
            JSONObject todayJson= new JSONObject(result);
            JSONArray jArray = todayJson.getJSONArray("posts");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject c = jArray.getJSONObject(i);
                int id = Integer.parseInt(c.getString("ID"));
                int score = Integer.parseInt(c.getString("SCORE"));
                String nickname = c.getString("NICKNAME");
                String country = c.getString("COUNTRY");
                String deviceid = c.getString("DEVICEID");
                String replaydataBase64 =  c.getString("REPLAYDATA");
                int year = Integer.parseInt(c.getString("YEAR"));
                int month = Integer.parseInt(c.getString("MONTH"));
                int day = Integer.parseInt(c.getString("DAY"));
                int replaydatasize = Integer.parseInt(c.getString("REPLAYDATASIZE"));
                byte[] replaydata = Base64.decode(replaydataBase64, Base64.NO_WRAP);
                // The offset of 50 places today's entries after the 50 world slots, so entry 0
                // lands in slot 50.
                game.sendHighScore(i + 50, id, score, nickname, country, deviceid
                        , year, month, day, replaydata, replaydatasize);
                if( (score == playerBestGoal)&& (deviceid.equals(playerdeviceid)) )
                     playerdataalsoinlist = true;
                if( !playerdataalsoinlist &&
                    score < playerBestGoal &&
                    playerBestGoal > 0 )
                { sendplayerdata = true; }
            }
            // Five entries fill this list. Unlike the world list, an empty reply does not cancel
            // the upload: with 0 entries and a positive best this returns true.
            if( !playerdataalsoinlist && jArray.length() < 5 && playerBestGoal > 0 )
            { sendplayerdata = true; }
            // Example: with 3 entries, slots 53 and 54 get placeholders with score 0 and no
            // replay; an empty reply leaves all five slots untouched.
            if ( jArray.length() != 0 )
                for( int i = jArray.length(); i < 5; i++ )
                    game.sendHighScore(i + 50, 0, 0, "Player", "US", "Empty"
                            , 2017, 1, 1, null, 0);
        }
        catch(Exception e){
            Log.e("msA", e.toString());
            sendplayerdata = false;
        }
        finally{
            if(conn != null)
                conn.disconnect();
        }
        return sendplayerdata;
    }

    /**
     * Uploads the player's best goal for one list, index 0 for world and 1 for today, as run
     * passes them. Engine slots are derived from index: for index 1 the nickname comes from
     * wide-string slot 15, country from string slot 22, score from int slot 12, and year, month
     * and day from int slots 26, 27 and 28.
     */
    public void sendPlayerBestGoal(int index) {
        String nickname = game.getWideStringData(index * 2 + 13);
        String country = game.getStringData(index * 8 + 14);
        int playerBestGoal = game.getIntData(index + 11);
        String playerdeviceid = game.getStringData(1);
        int year = game.getIntData(index*3 + 23);
        int month = game.getIntData(index*3 + 24);
        int day = game.getIntData(index*3 + 25);
        // These reads run before the try, so an exception here reaches the timer task instead of
        // the log.
        byte[] replaydata = game.getBestGoalReplayData(index);
        String  replaydataBase64 = Base64.encodeToString(replaydata,Base64.NO_WRAP);
        HttpURLConnection conn = null;

        try
        {
            URL url = new URL(mServer + "addtoworldbestgoals.php");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("NICKNAME", nickname);
            jsonObject.put("SCORE", playerBestGoal);
            jsonObject.put("COUNTRY", country);
            jsonObject.put("DEVICEID", playerdeviceid);
            jsonObject.put("YEAR", year);
            jsonObject.put("MONTH", month);
            jsonObject.put("DAY", day);
            jsonObject.put("REPLAYDATA", replaydataBase64);
            // The size sent is the byte count of the raw replay, which the list readers take back
            // as REPLAYDATASIZE.
            jsonObject.put("REPLAYDATASIZE", replaydata.length);
            jsonObject.put("HOST", "localhost");
            jsonObject.put("USER", "DB_USER");
            jsonObject.put("PASS", "DB_PASSWORD");
            jsonObject.put("DB", "scores_db");
            String message = jsonObject.toString();
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(message.getBytes().length);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            conn.connect();
            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            os.write(message.getBytes());
            os.flush();
            InputStream is = conn.getInputStream();
            // The reply is read and ignored; only exceptions are logged.
            inputStreamToString(is);
        }
        catch(Exception e){
            Log.e("msA", e.toString());
        }
        finally{
            if(conn != null)
                conn.disconnect();
        }
    }
}
