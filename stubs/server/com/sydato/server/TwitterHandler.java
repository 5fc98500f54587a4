/*
 * Stands in for Twitter's API, which is not here, under /twitter/ on the server stand-in. It keeps
 * the statuses it is sent and answers from them, newest first, in the JSON form Twitter's
 * clients read:
 *   POST /twitter/oauth/request_token        a request token
 *   POST /twitter/oauth/access_token         an access token for a new user; the page where a
 *                                            user approves the app is Twitter's sign-in service,
 *                                            not rebuilt: every request token is approved, its
 *                                            verifier being the request token itself
 *   POST /twitter/1.1/statuses/update.json   status=text, posted as the token's user
 *   GET  /twitter/1.1/search/tweets.json     q=text (e.g. #tag), count, max_id
 *   GET  /twitter/1.1/statuses/user_timeline.json   screen_name, count, max_id
 */
package com.sydato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps posted statuses in memory, newest first, and answers the token, update, search and
 * timeline endpoints from that list; every request runs under one lock, and request tokens, access
 * tokens and status ids all draw from one counter.
 */
public class TwitterHandler {

    private static class Status {
        long id;
        String screenName;
        String text;
        Date createdAt;
    }

    private final List<Status> statuses = new ArrayList<>();
    /** access token: screen name */
    private final Map<String, String> users = new HashMap<>();
    private final java.util.Set<String> requestTokens = new java.util.HashSet<>();
    private long lastId;

    public void register(HttpServer server) {
        server.createContext("/twitter/", this::handle);
    }

    /**
     * Keeps a status from the given user, as a post would.
     */
    public synchronized void post(String screenName, String text) {
        Status status = new Status();
        status.id = ++lastId;
        status.screenName = screenName;
        status.text = text;
        status.createdAt = new Date();
        statuses.add(0, status);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/twitter/".length());
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestMethod().equals("POST")) {
            query.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        // Only the oauth_token is read from the header, and no OAuth signature, nonce or timestamp
        // is checked, unlike Twitter, which rejects requests that are not properly signed.
        String token = token(exchange.getRequestHeaders().getFirst("Authorization"));
        if (path.equals("oauth/request_token")) {
            String requestToken = "request" + (++lastId);
            requestTokens.add(requestToken);
            send(exchange, 200, "text/plain", "oauth_token=" + requestToken + "&oauth_token_secret=secret&oauth_callback_confirmed=true");
        } else if (path.equals("oauth/access_token") && requestTokens.remove(query.get("oauth_verifier"))) {
            long userId = ++lastId;
            String accessToken = userId + "-access";
            users.put(accessToken, "attendee" + userId);
            send(exchange, 200, "text/plain", "oauth_token=" + accessToken + "&oauth_token_secret=secret&user_id=" + userId
                    + "&screen_name=attendee" + userId);
        } else if (!users.containsKey(token)) {
            send(exchange, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
        } else if (path.equals("1.1/statuses/update.json") && query.containsKey("status")) {
            // Any text is accepted, with no length limit and no refusal of a duplicate status,
            // unlike Twitter, which answers such updates with an error.
            post(users.get(token), query.get("status"));
            send(exchange, 200, "application/json", json(statuses.get(0)));
        } else if (path.equals("1.1/search/tweets.json") && query.containsKey("q")) {
            String text = query.get("q").toLowerCase(Locale.ROOT);
            List<Status> page = page(query, status -> status.text.toLowerCase(Locale.ROOT).contains(text));
            StringBuilder body = new StringBuilder("{\"statuses\":").append(array(page.subList(0, Math.min(page.size(), count(query)))))
                    .append(",\"search_metadata\":{\"count\":").append(count(query))
                    .append(",\"query\":\"").append(URLEncoder.encode(query.get("q"), "UTF-8")).append('"');
            if (page.size() > count(query)) {
                body.append(",\"next_results\":\"?max_id=").append(page.get(count(query) - 1).id - 1)
                    .append("&q=").append(URLEncoder.encode(query.get("q"), "UTF-8"))
                    .append("&count=").append(count(query)).append('"');
            }
            send(exchange, 200, "application/json", body.append("}}").toString());
        } else if (path.equals("1.1/statuses/user_timeline.json") && query.containsKey("screen_name")) {
            List<Status> page = page(query, status -> status.screenName.equalsIgnoreCase(query.get("screen_name")));
            send(exchange, 200, "application/json", array(page.subList(0, Math.min(page.size(), count(query)))));
        } else {
            send(exchange, 404, "application/json", "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
        }
    }

    /**
     * The matching statuses at or below max_id, newest first, one more than a page when there is
     * more.
     */
    private List<Status> page(Map<String, String> query, java.util.function.Predicate<Status> matches) {
        long maxId = query.containsKey("max_id") ? Long.parseLong(query.get("max_id")) : Long.MAX_VALUE;
        List<Status> page = new ArrayList<>();
        for (Status status : statuses) {
            if (status.id <= maxId && matches.test(status) && page.size() <= count(query)) {
                page.add(status);
            }
        }
        return page;
    }

    private static int count(Map<String, String> query) {
        // Fifteen matches Twitter's search default, but user_timeline here also gets 15 where
        // Twitter defaults to 20, and no count is capped as Twitter caps it.
        return query.containsKey("count") ? Integer.parseInt(query.get("count")) : 15;
    }

    private static String array(List<Status> page) {
        List<String> items = new ArrayList<>();
        for (Status status : page) {
            items.add(json(status));
        }
        return "[" + String.join(",", items) + "]";
    }

    private static String json(Status status) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long userId = Math.abs((long) status.screenName.toLowerCase(Locale.ROOT).hashCode());
        return "{\"id\":" + status.id + ",\"id_str\":\"" + status.id + "\",\"text\":" + quote(status.text)
                + ",\"created_at\":\"" + format.format(status.createdAt) + "\""
                + ",\"user\":{\"id\":" + userId + ",\"id_str\":\"" + userId + "\",\"name\":" + quote(status.screenName)
                + ",\"screen_name\":" + quote(status.screenName) + "}}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    /** The oauth_token of an OAuth Authorization header. */
    private static String token(String authorization) {
        Matcher matcher = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(authorization == null ? "" : authorization);
        return matcher.find() ? URLDecoder.decode(matcher.group(1), StandardCharsets.UTF_8) : null;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        StoreServer.send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
