/*
 * Stands in for the app's server, which is not here: the guide store. It keeps the guide bundles
 * it finds (one directory per product identifier holding a guide.db) and the categories of
 * src/main/guides/categories.properties, and answers from them:
 *   GET /store/categories/        the categories, [{"id", "type":"category", "name", "imageUrl"}]
 *   GET /store/categories/{id}/   the category's guides, in the JSON form GuideSummary(JSONObject) reads
 *   GET /store/search/?q=text     the guides whose name contains the text, in the same form
 *   GET /store/bundles/{pi}/      the guide's bundle directory as a zip
 *   GET /kml/{pi}/{file}.kml      a KML file of a guide's bundle (KmlHandler)
 * Start: mvn -q -B test-compile exec:java -Dexec.mainClass=com.sydato.server.StoreServer -Dexec.classpathScope=test
 */
package com.sydato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StoreServer {

    private static class Guide {
        String name;
        String json;
        File directory;
    }

    private static class Category {
        String name;
        List<String> productIdentifiers = new ArrayList<>();
    }

    private final Map<String, Guide> guides = new LinkedHashMap<>();
    private final Map<Integer, Category> categories = new TreeMap<>();
    /** The app's own pages: agreement_url, url_terms and url_privacy. */
    private static final String[][] PAGES = {
            {"agreement", "User agreement", "By using this app you agree to use its guides for their events only."},
            {"terms", "Terms of use", "Guides are given as they are, for the events they describe."},
            {"privacy", "Privacy policy", "This app keeps your guides, notes and schedule on this device."}};
    private final HttpServer server;
    public final AccountHandler accounts = new AccountHandler();
    public final TwitterHandler twitter = new TwitterHandler();

    public StoreServer(int port, File bundles, File catalog) throws IOException, SQLException {
        File[] directories = bundles.listFiles();
        if (directories != null) {
            for (File directory : directories) {
                if (new File(directory, "guide.db").exists()) {
                    guides.put(directory.getName(), readGuide(directory));
                }
            }
        }
        Properties properties = new Properties();
        try (Reader reader = new FileReader(catalog)) {
            properties.load(reader);
        }
        for (String id : properties.stringPropertyNames()) {
            String[] parts = properties.getProperty(id).split("\\|");
            Category category = new Category();
            category.name = parts[0];
            for (String productIdentifier : parts[1].split(",")) {
                category.productIdentifiers.add(productIdentifier.trim());
            }
            categories.put(Integer.valueOf(id.trim()), category);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/store/", this::handle);
        for (String[] page : PAGES) {
            byte[] body = ("<html><body><h1>" + page[1] + "</h1><p>" + page[2] + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            server.createContext("/" + page[0] + ".html", exchange -> send(exchange, 200, "text/html; charset=utf-8", body));
        }
        new PhotoHandler().register(server);
        accounts.register(server);
        new ConnectionsHandler(accounts, bundles).register(server);
        new SyncServer(accounts).register(server);
        twitter.register(server);
        new FeedHandler(new File(catalog.getParentFile(), "feeds")).register(server);
        new KmlHandler(bundles).register(server);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Guide readGuide(File directory) throws SQLException {
        Guide guide = new Guide();
        guide.directory = directory;
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + new File(directory, "guide.db").getPath());
             Statement statement = db.createStatement()) {
            ResultSet g = statement.executeQuery("select id, productIdentifier, name, startDate, endDate, guideVersion, bundleVersion from guidebook_guide");
            g.next();
            guide.name = g.getString(3);
            StringBuilder json = new StringBuilder("{\"type\":\"guide\"");
            json.append(",\"id\":").append(quote(g.getString(1)))
                .append(",\"productIdentifier\":").append(quote(g.getString(2)))
                .append(",\"name\":").append(quote(g.getString(3)))
                .append(",\"startDate\":").append(quote(g.getString(4).replace(' ', 'T') + "Z"))
                .append(",\"endDate\":").append(quote(g.getString(5).replace(' ', 'T') + "Z"))
                .append(",\"guideVersion\":").append(g.getInt(6))
                .append(",\"bundleVersion\":").append(g.getInt(7));
            g.close();
            ResultSet options = statement.executeQuery("select value from guidebook_options where key='minAppVersion-android'");
            json.append(",\"minAppVersion-Android\":").append(options.next() ? options.getString(1) : "1.0");
            options.close();
            ResultSet venue = statement.executeQuery("select name, latitude, longitude, zoom from guidebook_venue");
            venue.next();
            json.append(",\"venue\":{\"name\":").append(quote(venue.getString(1)))
                .append(",\"latitude\":").append(venue.getDouble(2))
                .append(",\"longitude\":").append(venue.getDouble(3))
                .append(",\"zoom\":").append(venue.getInt(4)).append("}}");
            venue.close();
            guide.json = json.toString();
        }
        return guide;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("/+$", "").split("/");
        String query = exchange.getRequestURI().getRawQuery();
        try {
            if (path.length == 3 && path[2].equals("categories")) {
                List<String> items = new ArrayList<>();
                for (Map.Entry<Integer, Category> entry : categories.entrySet()) {
                    items.add("{\"id\":" + entry.getKey() + ",\"type\":\"category\",\"name\":"
                            + quote(entry.getValue().name) + ",\"imageUrl\":\"\"}");
                }
                send(exchange, 200, "application/json", array(items));
            } else if (path.length == 4 && path[2].equals("categories") && categories.containsKey(Integer.valueOf(path[3]))) {
                List<String> items = new ArrayList<>();
                for (String productIdentifier : categories.get(Integer.valueOf(path[3])).productIdentifiers) {
                    items.add(guides.get(productIdentifier).json);
                }
                send(exchange, 200, "application/json", array(items));
            } else if (path.length == 3 && path[2].equals("search")) {
                String text = query == null ? "" : URLDecoder.decode(query.replaceFirst("^q=", ""), "UTF-8");
                List<String> items = new ArrayList<>();
                for (Guide guide : guides.values()) {
                    if (guide.name.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
                        items.add(guide.json);
                    }
                }
                send(exchange, 200, "application/json", array(items));
            } else if (path.length == 4 && path[2].equals("bundles") && guides.containsKey(path[3])) {
                send(exchange, 200, "application/zip", zip(guides.get(path[3]).directory));
            } else {
                send(exchange, 404, "application/json", "{\"reason\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (NumberFormatException e) {
            send(exchange, 404, "application/json", "{\"reason\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] zip(File directory) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : directory.listFiles()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] array(List<String> items) {
        return ("[" + String.join(",", items) + "]").getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Answers with the body, of the given content type; every handler here answers through it. */
    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Arguments: port (8089), bundles directory (target/generated-assets/bundles), categories
     * file (src/main/guides/categories.properties).
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File bundles = new File(args.length > 1 ? args[1] : "target/generated-assets/bundles");
        File catalog = new File(args.length > 2 ? args[2] : "src/main/guides/categories.properties");
        StoreServer server = new StoreServer(port, bundles, catalog);
        System.out.println("Guide store on http://localhost:" + server.getPort() + "/store/ with " + server.guides.keySet());
    }
}
