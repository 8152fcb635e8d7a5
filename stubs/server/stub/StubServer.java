package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stub of the app's servers (version files, API server, log server) on 127.0.0.1, working from a
 * data folder that is read again on each request:
 * - GET any path: the file of that path in the data folder (config/version_qa.json, ...).
 * - POST /api/appPermission.aspx: code 1 and the message of the line "build_id TAB device_token
 *   TAB message" in refused.tsv that matches the request, else code 0.
 * - POST /api/pushBadgeCount.aspx: count = the lines of unread.tsv whose first field is push_key.
 * - POST /api/log.aspx: prints the entry, appends it to received.log and answers code 0.
 * - POST /checkip: the caller's address as plain text.
 * Run: java stubs/server/stub/StubServer.java PORT DATA_FOLDER
 */
public class StubServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("stub server on http://127.0.0.1:" + server.getAddress().getPort() + " data " + args[1]);
    }

    /** Starts the server; port 0 takes a free one. */
    public static HttpServer start(int port, final Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, data.toAbsolutePath().normalize());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(exchange, 500, e.toString());
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + path + " " + body);

        if ("GET".equals(exchange.getRequestMethod())) {
            Path file = data.resolve(path.substring(1)).normalize();
            if (!file.startsWith(data) || !Files.isRegularFile(file)) {
                reply(exchange, 404, "not found");
                return;
            }
            reply(exchange, 200, Files.readAllBytes(file));
        }
        else if (path.equals("/api/appPermission.aspx")) {
            String answer = "{\"code\":0}";
            for (String[] line : lines(data.resolve("refused.tsv"))) {
                if (line.length >= 3 && line[0].equals(field(body, "build_id")) && line[1].equals(field(body, "device_token"))) {
                    answer = "{\"code\":1,\"message\":\"" + line[2].replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
                }
            }
            reply(exchange, 200, answer);
        }
        else if (path.equals("/api/pushBadgeCount.aspx")) {
            int count = 0;
            for (String[] line : lines(data.resolve("unread.tsv"))) {
                if (line[0].equals(field(body, "push_key"))) {
                    count++;
                }
            }
            reply(exchange, 200, "{\"code\":0,\"count\":" + count + "}");
        }
        else if (path.equals("/api/log.aspx")) {
            Files.write(data.resolve("received.log"), (body + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            reply(exchange, 200, "{\"code\":0}");
        }
        else if (path.equals("/checkip")) {
            reply(exchange, 200, exchange.getRemoteAddress().getAddress().getHostAddress() + "\n");
        }
        else {
            reply(exchange, 404, "not found");
        }
    }

    /** The string value of a key of a flat JSON object, or "" when it is absent. */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/").replace("\\\"", "\"") : "";
    }

    /** The tab-separated fields of each line that is neither empty nor a # comment. */
    private static List<String[]> lines(Path file) throws IOException {
        if (!Files.exists(file)) {
            return List.of();
        }
        return Files.readAllLines(file, StandardCharsets.UTF_8).stream()
                .filter(l -> !l.isBlank() && !l.startsWith("#"))
                .map(l -> l.split("\t"))
                .toList();
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        reply(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
