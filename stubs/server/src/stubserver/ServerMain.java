// Stands in for the CaseMaster service: an HTTP server (com.sun.net.httpserver) answering the app's endpoints from courts.json, records.json and state in memory.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ServerMain {

    private final HttpServer server;
    private final Store store = new Store();
    private final Gson gson = new Gson();

    private ServerMain(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    public static void main(String[] args) {
        int port = 8080;
        for (int i = 0; i < args.length - 1; i++) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            }
        }
        ServerMain serverMain = start(port);
        System.out.println("CaseMaster server stand-in: http://127.0.0.1:" + serverMain.port());
    }

    /** Starts the server on the port (0 = a free one) and returns at once. */
    public static ServerMain start(int port) {
        try {
            ServerMain serverMain = new ServerMain(port);
            serverMain.server.start();
            return serverMain;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // Requests run one at a time on the server's own thread, so the store needs no locking.
    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        Map<String, Object> body;
        try {
            body = store.handle(name, query(exchange.getRequestURI().getRawQuery()));
            if (body == null) {
                status = 404;
                body = Store.error(404, "알 수 없는 요청입니다: " + name);
            }
        } catch (RuntimeException e) {
            status = 400;
            body = Store.error(500, "잘못된 요청입니다");
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // Query parameters, URL-decoded as UTF-8; of a repeated key the first value counts.
    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(key)) {
                params.put(key, value);
            }
        }
        return params;
    }
}
