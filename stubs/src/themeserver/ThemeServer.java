package themeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the theme server that RequestManager talks to; no part of the product. It answers
 * the screens' three requests from stubs/themes.json by their "key" parameter, an unknown key with
 * 404 and a message, and serves the placeholder images of stubs/images.
 */
public class ThemeServer {
    private static final Path IMAGES = Paths.get("stubs", "images");

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).getAddress().getPort();
        System.out.println("Theme server stand-in on http://localhost:" + port + "/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        String text = new String(Files.readAllBytes(Paths.get("stubs", "themes.json")), "UTF-8")
                .replace("$BASE", "http://localhost:" + server.getAddress().getPort());
        JsonObject data = new JsonParser().parse(text).getAsJsonObject();
        server.createContext("/category/themes", exchange -> {
            String key = key(exchange);
            JsonArray themes = filter(data.getAsJsonArray("themes"), "category", key);
            answer(exchange, themes.size() == 0 ? null : themeList(themes), "Unknown category: " + key);
        });
        server.createContext("/designer", exchange -> {
            String key = key(exchange);
            JsonArray designers = filter(data.getAsJsonArray("designers"), "key", key);
            JsonElement answer = designers.size() == 0 ? null
                    : exchange.getRequestURI().getPath().equals("/designer/themes")
                    ? themeList(filter(data.getAsJsonArray("themes"), "designer", key)) : designers.get(0);
            answer(exchange, answer, "Unknown designer: " + key);
        });
        server.createContext("/images/", exchange -> {
            Path file = IMAGES.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                answer(exchange, null, "No image " + file.getFileName());
            }
        });
        server.start();
        return server;
    }

    private static String key(HttpExchange exchange) {
        String query = exchange.getRequestURI().getQuery();
        return query != null && query.startsWith("key=") ? query.substring(4) : null;
    }

    private static JsonArray filter(JsonArray items, String field, String value) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            JsonElement element = item.getAsJsonObject().get(field);
            if (element != null && element.getAsString().equals(value)) {
                result.add(item);
            }
        }
        return result;
    }

    private static JsonObject themeList(JsonArray themes) {
        JsonObject list = new JsonObject();
        list.add("themeList", themes);
        return list;
    }

    /** Answers {"data": data}, or 404 with the error text when there is no data. */
    private static void answer(HttpExchange exchange, JsonElement data, String error) throws IOException {
        JsonObject result = new JsonObject();
        result.add("data", data);
        send(exchange, data == null ? 404 : 200, data == null ? "text/plain; charset=utf-8" : "application/json",
                (data == null ? error : result.toString()).getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
