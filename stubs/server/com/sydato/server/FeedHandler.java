/*
 * Stands in for the feeds the guides name, on the server stand-in: GET /feeds/{name} answers
 * with the file of that name in the feeds directory, read at each request.
 */
package com.sydato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class FeedHandler {

    private final File directory;

    public FeedHandler(File directory) {
        this.directory = directory;
    }

    public void register(HttpServer server) {
        server.createContext("/feeds/", this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        File file = new File(directory, new File(exchange.getRequestURI().getPath()).getName());
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/rss+xml");
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
