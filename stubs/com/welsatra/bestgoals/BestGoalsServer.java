// Stand-in for the game's best-goals server, which is not reachable here: the four endpoints that
// ReplayNetUpdater posts to, in memory, on a loopback port. The device launcher starts it and
// points the setting replaynet.server at url().
package com.welsatra.bestgoals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BestGoalsServer {
    static final String[] FIELDS = {"NICKNAME", "SCORE", "COUNTRY", "DEVICEID", "YEAR", "MONTH", "DAY",
            "REPLAYDATA", "REPLAYDATASIZE"};
    final HttpServer mServer;
    final List<JSONObject> mGoals = new ArrayList<>();

    public BestGoalsServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + mServer.getAddress().getPort() + "/";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Stores a goal with the fields the game posts, under the next id. */
    public synchronized void add(JSONObject posted) throws JSONException {
        JSONObject goal = new JSONObject().put("ID", mGoals.size() + 1);
        for (String field : FIELDS)
            goal.put(field, posted.get(field));
        mGoals.add(goal);
    }

    /** The goals, best first, at most the given number; of one day when a date is given. */
    synchronized String posts(int most, JSONObject day) throws JSONException {
        List<JSONObject> goals = new ArrayList<>();
        for (JSONObject goal : mGoals)
            if (day == null || (goal.getInt("YEAR") == day.getInt("YEAR") && goal.getInt("MONTH") == day.getInt("MONTH")
                    && goal.getInt("DAY") == day.getInt("DAY")))
                goals.add(goal);
        goals.sort((a, b) -> Integer.compare(b.optInt("SCORE"), a.optInt("SCORE")));
        return new JSONObject().put("posts", new JSONArray(goals.subList(0, Math.min(most, goals.size())))).toString();
    }

    void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        int status = 200;
        try {
            JSONObject request = new JSONObject(body.toString("UTF-8"));
            if (path.endsWith("/getdate.php"))
                answer = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
            else if (path.endsWith("/getworldbestgoalsext.php"))
                answer = posts(50, null);
            else if (path.endsWith("/gettodaysbestgoalsext.php"))
                answer = posts(5, request);
            else if (path.endsWith("/addtoworldbestgoals.php")) {
                add(request);
                answer = "1";
            } else {
                status = 404;
                answer = "not found";
            }
        } catch (JSONException e) {
            status = 400;
            answer = e.toString();
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
