package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's update and ad-config server (http://updates.example/update/ and
 * http://config.example/update/), which can't be had here. It serves the files under a folder by
 * the request's URL path, and answers "Range: bytes=a-b" with 206 and just those bytes, cut at the
 * file's end. start() points the JVM's http.proxyHost/http.proxyPort at it, so the app's fixed
 * URLs reach this machine.
 */
public class StubServer {

    public static HttpServer start(File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] data = Files.readAllBytes(file.toPath());
                int from = 0;
                int to = data.length - 1;
                if (range != null) {
                    String[] ends = range.substring("bytes=".length()).split("-");
                    from = Integer.parseInt(ends[0]);
                    if (ends.length > 1) {
                        to = Math.min(to, Integer.parseInt(ends[1]));
                    }
                }
                if (range != null && from > to) {
                    exchange.sendResponseHeaders(416, -1);
                } else {
                    exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
                    exchange.getResponseBody().write(data, from, to - from + 1);
                }
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
