package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the torrent search server that the app asks (https://idope.se/search/), which
 * can't be reached here. It answers GET /search/<URL-encoded query> with
 * {"result":{"items":[...]}}: the items of the catalogue below whose name holds every word of
 * the query, case aside. Start it with: java stubs/SearchServer.java 8080
 */
public class SearchServer {
    /** name, create_time, update_time, info_hash, length, seeds, requests */
    static final Object[][] CATALOGUE = {
            {"Big Buck Bunny 1080p", "2008-05-20", "2024-01-02", "638afabb8cfdf163971481b1f3810bc2d41998b1", 276134947L, 120L, 15L},
            {"Big Buck Bunny 480p", "2008-05-20", "2023-11-30", "dc2f97d519005a2f2ecfbe872279339da46ed18b", 98234112L, 44L, 3L},
            {"Sintel 4K", "2010-09-27", "2024-02-14", "90fba0c674301ab3e0deb8e81fe67481fa491c03", 1240301568L, 87L, 9L},
            {"Tears of Steel", "2012-09-26", "2023-08-08", "469b036ecdaff003373b6eb430e042d9495b7584", 571539456L, 63L, 7L},
            {"Debian 12 netinst amd64", "2023-06-10", "2024-03-01", "fd52b988519a46323a94765c6f5e077540f69b41", 659554304L, 310L, 42L},
    };

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/search/", exchange -> {
            String query = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/search/".length()), StandardCharsets.UTF_8);
            byte[] body = answer(query).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static String answer(String query) {
        StringBuilder items = new StringBuilder();
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (Object[] item : CATALOGUE) {
            if (matches(((String) item[0]).toLowerCase(Locale.ROOT), words)) {
                items.append(items.length() == 0 ? "" : ",").append(String.format(Locale.ROOT,
                        "{\"name\":\"%s\",\"create_time\":\"%s\",\"update_time\":\"%s\",\"info_hash\":\"%s\",\"length\":%d,\"seeds\":%d,\"requests\":%d}", item));
            }
        }
        return "{\"result\":{\"items\":[" + items + "]}}";
    }

    static boolean matches(String name, String[] words) {
        for (String word : words) {
            if (!name.contains(word)) {
                return false;
            }
        }
        return true;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Search stand-in on http://127.0.0.1:" + args[0] + "/search/<query>");
    }
}
