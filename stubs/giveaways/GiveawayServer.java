/*
 * Stand-in for the giveaways HTTP API (https://api.giveaways.example/), a server that can't be had
 * here: serves the four feeds that RaffleActivity fetches, each one giveaway JSON object read from
 * a data file of lines "<feed>=<JSON object>". A feed left out is empty: an empty body for the
 * month and week feeds, "Empty" for the two-day and daily ones, as the app expects.
 * Run: java -cp target/classes giveaways.GiveawayServer DATA_FILE PORT
 */
package giveaways;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class GiveawayServer {
    private GiveawayServer() {
    }

    /** Starts serving on 127.0.0.1 (port 0 takes a free one). */
    public static HttpServer start(Map<String, String> feeds, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String feed : new String[] {"monthPackage", "weekPackage", "twoDayPackage", "sendBackTest"}) {
            String empty = feed.equals("monthPackage") || feed.equals("weekPackage") ? "" : "Empty";
            server.createContext("/" + feed, exchange -> {
                byte[] body = feeds.getOrDefault(feed, empty).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> feeds = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            int split = line.indexOf('=');
            if (split > 0) feeds.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
        }
        HttpServer server = start(feeds, Integer.parseInt(args[1]));
        System.out.println("Giveaways stand-in serving on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
