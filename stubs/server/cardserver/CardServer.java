/*
 * Stand-in for the card service, which can't be had here: a small server on the JDK's
 * com.sun.net.httpserver that answers CardApi's seven calls for real. From the project's root:
 *     java stubs/server/cardserver/CardServer.java PORT APP_ID APP_SECRET
 * Every answer is ApiResponse JSON: code 200 with data, else another code with msg (HTTP 200,
 * but HTTP 404 for a path that it doesn't serve).
 */
package cardserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CardServer {
    private static final String AREAS = "stubs/server/cardserver/areas.json";
    /** Each specification's id and the imageCompressQuality of its capture settings. */
    private static final Map<String, Integer> SPECIFICATIONS = Map.of("1", 90, "2", 80, "3", 60);
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final String appId;
    private final String appSecret;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** The applicant's JSON object of each certificate. */
    private final Map<String, String> applicants = new ConcurrentHashMap<>();
    /** The size of each certificate's images, by side: front, back and photo. */
    private final Map<String, Map<String, Integer>> images = new ConcurrentHashMap<>();

    private CardServer(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** Serves on the loopback address; port 0 takes a free one. */
    public static HttpServer start(int port, String appId, String appSecret) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new CardServer(appId, appSecret)::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Card server at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static final class Failure extends Exception {
        final int code;
        final int status;

        Failure(int code, String message, int status) {
            super(message);
            this.code = code;
            this.status = status;
        }

        Failure(int code, String message) {
            this(code, message, 200);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        String answer;
        try {
            answer = "{\"code\":200,\"msg\":\"success\",\"data\":" + route(exchange, path) + "}";
        } catch (Failure failure) {
            answer = "{\"code\":" + failure.code + ",\"msg\":" + quote(failure.getMessage()) + "}";
            status = failure.status;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Answers the call's data, in JSON. */
    private String route(HttpExchange exchange, String path) throws Failure, IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (path.equals("auth/getToken")) {
            Map<String, String> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                String[] nameValue = pair.split("=", 2);
                if (nameValue.length == 2) {
                    query.put(nameValue[0], URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
                }
            }
            if (!appId.equals(query.get("appId")) || !appSecret.equals(query.get("appSecret"))) {
                throw new Failure(403, "Wrong appId or appSecret");
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return "{\"token\":" + quote(token) + "}";
        }
        if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("token")))) {
            throw new Failure(401, "No valid token");
        }
        switch (path) {
            case "area/simple/tree":
                return Files.readString(Paths.get(AREAS));
            case "upload/specification/query": {
                Matcher id = Pattern.compile("\"specificationId\"\\s*:\\s*\"?([^\",}\\s]*)").matcher(body);
                Integer quality = id.find() ? SPECIFICATIONS.get(id.group(1)) : null;
                if (quality == null) {
                    throw new Failure(404, "Unknown specification");
                }
                return "{\"imageCompressQuality\":" + quality + "}";
            }
            case "tibet/preSubmission": {
                String applicant = new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim();
                if (!applicant.startsWith("{") || !applicant.endsWith("}")) {
                    throw new Failure(400, "The applicant must be a JSON object");
                }
                String certificate = UUID.randomUUID().toString().replace("-", "");
                applicants.put(certificate, applicant);
                return quote(certificate);
            }
            case "tibet/uploadCardFront":
                return upload(exchange, body, "front");
            case "tibet/uploadCardBack":
                return upload(exchange, body, "back");
            case "tibet/uploadUserPhotoAndDoOrder":
                upload(exchange, body, "photo");
                return quote("ORD" + System.currentTimeMillis() + (int) (Math.random() * 1000));
            default:
                throw new Failure(404, "No such path: " + path, 404);
        }
    }

    /**
     * Keeps the size of one image of a known certificate, the photo only after both card sides,
     * and answers it. The body is multipart: the four text parts, and the image (the part with a
     * filename), kept here under the name "".
     */
    private String upload(HttpExchange exchange, String body, String side) throws Failure {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/form-data; boundary=")) {
            throw new Failure(400, "multipart/form-data expected");
        }
        Map<String, String> parts = new HashMap<>();
        // The body was read as ISO-8859-1, one char a byte, so an image's length is its size.
        for (String chunk : body.split(Pattern.quote("--" + type.substring(type.indexOf('=') + 1)))) {
            int split = chunk.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(chunk.substring(0, Math.max(split, 0)));
            if (name.find()) {
                parts.put(chunk.substring(0, split).contains("filename=") ? "" : name.group(1), chunk.substring(split + 4, chunk.length() - 2));
            }
        }
        for (String wanted : new String[] {"certificate", "specificationId", "phoneModel", "appId"}) {
            if (!parts.containsKey(wanted)) {
                throw new Failure(400, "Missing part " + wanted);
            }
        }
        String certificate = parts.get("certificate");
        if (!applicants.containsKey(certificate)) {
            throw new Failure(404, "Unknown certificate");
        }
        Map<String, Integer> sides = images.computeIfAbsent(certificate, c -> new ConcurrentHashMap<>());
        if (side.equals("photo") && !(sides.containsKey("front") && sides.containsKey("back"))) {
            throw new Failure(409, "Upload both sides of the card first");
        }
        int size = parts.getOrDefault("", "").length();
        if (size == 0) {
            throw new Failure(400, "The image is empty");
        }
        sides.put(side, size);
        return String.valueOf(size);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
