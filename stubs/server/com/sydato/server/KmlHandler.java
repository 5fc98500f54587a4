/*
 * The server stand-in's map files: KML routes kept in the guide bundles it serves.
 *   GET /kml/{productIdentifier}/{file}.kml   the file, application/vnd.google-earth.kml+xml
 */
package com.sydato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class KmlHandler {

    private final File bundles;

    public KmlHandler(File bundles) {
        this.bundles = bundles;
    }

    public void register(HttpServer server) {
        server.createContext("/kml/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        File file = path.length == 4 && path[3].endsWith(".kml") && !path[2].startsWith(".")
                ? new File(new File(bundles, path[2]), path[3]) : null;
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.google-earth.kml+xml");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
