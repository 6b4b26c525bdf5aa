// Stand-in for the promo server that Constant.promoUrl names: answers the splash's ad settings
// (ManageAds.php?appid=<package>), promoted apps (App/Trending_Apps/json/<package>.json) and the
// thumbnails from the files under a data folder, mirroring the URL paths; anything else is a 404.
package com.pellaria.ringtonemaker.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class PromoServer {
    private final HttpServer server;
    private final Path root;

    /** Serves root on 127.0.0.1:port; port 0 takes a free port. */
    public PromoServer(int port, Path root) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".php")) {
            // A script's reply for appid=X lies in the file <script name without .php>/X.json.
            String appid = null;
            String query = exchange.getRequestURI().getQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("appid=")) {
                    appid = param.substring(6);
                }
            }
            path = path.substring(0, path.length() - 4) + "/" + appid + ".json";
        }
        Path file = root.resolve(path.substring(1)).normalize();
        exchange.getRequestBody().readAllBytes();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file);
            exchange.getResponseHeaders().set("Content-Type",
                    path.endsWith(".png") ? "image/png" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
