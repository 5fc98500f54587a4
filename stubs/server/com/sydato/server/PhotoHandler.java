/*
 * Stands in for the photo part of the app's server, which is not here. It keeps the photos it is
 * sent, per guide and album, in memory, and answers from them:
 *   POST /guides/{pi}/photos/upload/                    a multipart form: caption, album, imgFile
 *   GET  /service/v2/guides/{pi}/photos/?album={id}     the album, newest first:
 *                                                       [{"id", "url", "caption", "reports"}]
 *   POST /service/v2/guides/{pi}/photos/report/{id}/    counts a report against the photo
 *   GET  /photos/{id}                                   the photo's image as it was sent
 * StoreServer registers it, so it runs on the store's port.
 */
package com.sydato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhotoHandler {

    private static class Photo {
        long id;
        String album;
        String caption;
        byte[] image;
        int reports;
    }

    private static final Pattern UPLOAD = Pattern.compile("/guides/([^/]+)/photos/upload/?");
    private static final Pattern ALBUM = Pattern.compile("/service/v2/guides/([^/]+)/photos/?");
    private static final Pattern REPORT = Pattern.compile("/service/v2/guides/([^/]+)/photos/report/(\\d+)/?");
    private static final Pattern IMAGE = Pattern.compile("/photos/(\\d+)");

    /** Each guide's photos in the order they came. */
    private final Map<String, List<Photo>> guides = new HashMap<>();
    private final Map<Long, Photo> photos = new HashMap<>();
    private long lastId = 0;

    public void register(HttpServer server) {
        server.createContext("/guides/", this::handle);
        server.createContext("/service/v2/guides/", this::handle);
        server.createContext("/photos/", this::handle);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        Matcher m;
        if (post && (m = UPLOAD.matcher(path)).matches()) {
            Map<String, byte[]> form = readForm(exchange);
            if (!form.containsKey("imgFile") || !form.containsKey("album")) {
                StoreServer.send(exchange, 400, "application/json", "{\"reason\":\"album and imgFile are needed\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Photo photo = new Photo();
            photo.id = ++lastId;
            photo.album = new String(form.get("album"), StandardCharsets.UTF_8);
            photo.caption = form.containsKey("caption") ? new String(form.get("caption"), StandardCharsets.UTF_8) : "";
            photo.image = form.get("imgFile");
            guides.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(photo);
            photos.put(photo.id, photo);
            StoreServer.send(exchange, 200, "application/json", ("{\"id\":" + photo.id + "}").getBytes(StandardCharsets.UTF_8));
        } else if (!post && (m = ALBUM.matcher(path)).matches()) {
            String album = query(exchange).get("album");
            List<String> items = new ArrayList<>();
            List<Photo> list = guides.getOrDefault(m.group(1), new ArrayList<>());
            for (int i = list.size() - 1; i >= 0; i--) {
                Photo photo = list.get(i);
                if (photo.album.equals(album)) {
                    items.add("{\"id\":" + photo.id + ",\"url\":\"http://" + exchange.getRequestHeaders().getFirst("Host")
                            + "/photos/" + photo.id + "\",\"caption\":" + quote(photo.caption) + ",\"reports\":" + photo.reports + "}");
                }
            }
            StoreServer.send(exchange, 200, "application/json", ("[" + String.join(",", items) + "]").getBytes(StandardCharsets.UTF_8));
        } else if (post && (m = REPORT.matcher(path)).matches() && find(m.group(1), Long.parseLong(m.group(2))) != null) {
            find(m.group(1), Long.parseLong(m.group(2))).reports++;
            StoreServer.send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
        } else if (!post && (m = IMAGE.matcher(path)).matches() && photos.containsKey(Long.valueOf(m.group(1)))) {
            StoreServer.send(exchange, 200, "application/octet-stream", photos.get(Long.valueOf(m.group(1))).image);
        } else {
            StoreServer.send(exchange, 404, "application/json", "{\"reason\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The guide's photo with the id, or null.
     */
    private Photo find(String productIdentifier, long id) {
        Photo photo = photos.get(id);
        return photo != null && guides.getOrDefault(productIdentifier, new ArrayList<>()).contains(photo) ? photo : null;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(pair.substring(0, equals), pair.substring(equals + 1));
                }
            }
        }
        return values;
    }

    /**
     * The parts of a multipart/form-data body by name; bytes are carried through ISO-8859-1,
     * which maps each byte to one char and back.
     */
    private static Map<String, byte[]> readForm(HttpExchange exchange) throws IOException {
        Map<String, byte[]> form = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (boundary == null || !boundary.find()) {
            return form;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            Matcher n = name.matcher(part.substring(0, end));
            if (n.find()) {
                String content = part.substring(end + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                form.put(n.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
