// Stand-in for the video search service, which can't be had here. Run from the project's root:
//   java stubs/SearchServer.java
// It serves on localhost:8321, from the catalog stubs/catalog.tsv (id, tab, title):
//   GET /search?q=WORDS  {"list":[{"id","title","thumb","url"}]}, the entries whose title holds
//                        every word of q, case ignored
//   GET /thumb/ID.png    a small plain PNG (stubs/thumb.png)
//   GET /play?id=ID      a plain HTML page that names the video

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class SearchServer {
    static final Map<String, String> catalog = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/catalog.tsv"))) {
            String[] cols = line.split("\t", 2);
            if (cols.length == 2) catalog.put(cols[0], cols[1]);
        }
        byte[] thumb = Files.readAllBytes(Path.of("stubs/thumb.png"));

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8321), 0);
        server.createContext("/search", ex -> {
            String[] words = param(ex, "q").toLowerCase(Locale.ROOT).trim().split("\\s+");
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            StringBuilder json = new StringBuilder("{\"list\":[");
            for (Map.Entry<String, String> e : catalog.entrySet()) {
                if (words[0].isEmpty() || !holdsAll(e.getValue(), words)) continue;
                if (json.charAt(json.length() - 1) == '}') json.append(',');
                json.append("{\"id\":\"").append(e.getKey())
                        .append("\",\"title\":\"").append(e.getValue().replace("\\", "\\\\").replace("\"", "\\\""))
                        .append("\",\"thumb\":\"").append(base).append("/thumb/").append(e.getKey()).append(".png")
                        .append("\",\"url\":\"").append(base).append("/play?id=").append(e.getKey()).append("\"}");
            }
            send(ex, "application/json; charset=utf-8", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/thumb/", ex -> send(ex, "image/png", thumb));
        server.createContext("/play", ex -> {
            String title = catalog.getOrDefault(param(ex, "id"), "?")
                    .replace("&", "&amp;").replace("<", "&lt;");
            send(ex, "text/html; charset=utf-8", ("<html><body><h1>" + title + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        System.out.println("SearchServer on http://localhost:8321 with " + catalog.size() + " videos");
    }

    static boolean holdsAll(String title, String[] words) {
        String t = title.toLowerCase(Locale.ROOT);
        for (String w : words) {
            if (!t.contains(w)) return false;
        }
        return true;
    }

    static String param(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
