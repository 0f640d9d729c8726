// Stand-in for the app's backend (backend.example and tipsvendor.example): a small HTTP server that
// serves the files of a data folder (macxpanel.php, reklam.json, reklamxpanel.json, images, flags/),
// 404 for what the folder lacks. The app's URLs stay as written: the JVM's http.proxyHost and
// http.proxyPort point them here, so requests arrive in proxy form (GET http://backend.example/...).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class BackendServer {
    public static final File SAMPLE = new File("stubs/backend/data");

    private final HttpServer server;

    public BackendServer(final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(folder, path);
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.getResponseHeaders().set("Content-Type",
                        path.endsWith(".png") ? "image/png" : "application/json; charset=utf-8");
                exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
    }

    /** Points the JVM's HTTP proxy, which the app's requests go through, at this server. */
    public BackendServer asProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
