package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, the REST API at EndPoints.BASE_URL, and for the IP location service that
 * GetLocation asks: a small HTTP server on 127.0.0.1 that answers each ApiCaller endpoint (POST, form or
 * multipart) from what it was sent, kept in a Store, serves back the files it received under attachments/,
 * user_logo/, board_logo/ and boardbackground/, and answers GET /json/ as an IP lookup does for the caller's
 * address. Tests start it in-process; main() runs it alone.
 */
public class ApiServer {
    /** Folders under which received files are served back. */
    private static final List<String> FILE_FOLDERS = Arrays.asList("attachments", "user_logo", "board_logo", "boardbackground");
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** One endpoint: its answer (an envelope) to a request, or a Store.Refusal. */
    interface Route {
        Map<String, Object> answer(Request request);
    }

    /** A POST's fields and files, from a form-urlencoded or multipart/form-data body. */
    static class Request {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Store.Upload> files = new HashMap<>();

        Request(String contentType, byte[] body) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
            if (contentType != null && contentType.startsWith("multipart/") && boundary.find()) {
                readParts(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        private void readParts(byte[] body, byte[] delimiter) {
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || headersEnd < 0 || headersEnd > next) return;
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = header(headers, "[;\\s]name=\"([^\"]*)\"");
                String fileName = header(headers, "filename=\"([^\"]*)\"");
                if (fileName != null) {
                    Store.Upload upload = new Store.Upload();
                    upload.name = fileName.substring(fileName.lastIndexOf('/') + 1);
                    upload.type = header(headers, "(?i)content-type:\\s*([^\\r\\n]+)");
                    upload.bytes = content;
                    files.put(name, upload);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String header(String headers, String regex) {
            Matcher m = Pattern.compile(regex).matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }

        String p(String name) {
            return params.get(name);
        }

        /** A field that must be given: refused with a message when it is missing or blank. */
        String need(String name) {
            String value = params.get(name);
            if (Store.blank(value)) throw Store.refuse(400, "Please give " + name.replace('_', ' '));
            return value.trim();
        }
    }

    public ApiServer(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        new AccountRoutes(store, this).register(routes);
        new TeamRoutes(store).register(routes);
        new BoardRoutes(store).register(routes);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static void main(String[] args) {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println(server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().trim();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("GET".equals(exchange.getRequestMethod())) {
                get(exchange, path);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "text/plain", "No endpoint " + path);
                return;
            }
            Request request = new Request(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            Map<String, Object> answer;
            synchronized (store) {
                try {
                    answer = route.answer(request);
                } catch (Store.Refusal e) {
                    answer = Store.obj("statusCode", e.code, "responseData", Store.obj("message", e.getMessage()));
                } catch (RuntimeException e) {
                    answer = Store.obj("statusCode", 400, "responseData", Store.obj("message", "Bad request: " + e.getMessage()));
                }
            }
            send(exchange, 200, "application/json; charset=UTF-8", gson.toJson(answer));
        } finally {
            exchange.close();
        }
    }

    /** GET: the IP lookup at /json/, or a received file under one of FILE_FOLDERS. */
    private void get(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/json") || path.equals("/json/")) {
            InetAddress caller = exchange.getRemoteAddress().getAddress();
            boolean reserved = caller.isLoopbackAddress() || caller.isSiteLocalAddress() || caller.isLinkLocalAddress()
                    || caller.isAnyLocalAddress() || caller.isMulticastAddress();
            // There is no location database here: a public address gets only its ip.
            Map<String, Object> answer = reserved
                    ? Store.obj("ip", caller.getHostAddress(), "error", true, "reason", "Reserved IP Address")
                    : Store.obj("ip", caller.getHostAddress());
            send(exchange, 200, "application/json", gson.toJson(answer));
            return;
        }
        int slash = path.indexOf('/', 1);
        Store.Upload file;
        synchronized (store) {
            file = slash < 0 || !FILE_FOLDERS.contains(path.substring(1, slash)) ? null : store.files.get(path.substring(slash + 1));
        }
        if (file == null) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", Store.mime(file));
        exchange.sendResponseHeaders(200, file.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file.bytes);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
