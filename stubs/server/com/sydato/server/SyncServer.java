/*
 * Stands in for two servers that are not here, on the store server's port:
 * - the app's to-do list sync: it keeps, per account (found from the session token gbst by the
 *   AccountHandler), the lists and items it is sent,
 *   each with the server time of its last upload, and answers with those changed since a time:
 *     POST /sync/todolists/?gbst=   a JSON array of {list, details, items:[{item, content, rank}]}
 *     GET  /sync/todolists/?gbst=&since=
 *   both answer {"lists": [...], "serverTime": n};
 * - the external planner (MapYourShow): accounts per provider and guide, each with its planner,
 *   the event ids the user picked on the planner's own site:
 *     POST /external/{provider}/{guideId}/planner  form username, password, eventIds (comma list)
 *                                                  sets the planner (the planner's own site)
 *     POST /external/{provider}/{guideId}/session  form username, password; answers {"token"}
 *     GET  /external/{provider}/{guideId}/planner?token=   answers {"eventIds": [...]}
 *   An account is made by its first use; a wrong password or an unknown token answers 401.
 */
package com.sydato.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SyncServer {

    private static class Stored {
        JsonObject value;
        long time;
    }

    private static class Account {
        String password;
        JsonArray eventIds = new JsonArray();
    }

    private final AccountHandler accountHandler;

    /** account id, then list id or item id. */
    private final Map<String, Map<String, Stored>> lists = new HashMap<>();
    private final Map<String, Map<String, Stored>> items = new HashMap<>();
    private long clock;

    /** provider/guideId/username. */
    private final Map<String, Account> accounts = new HashMap<>();
    /** token, then provider/guideId/username. */
    private final Map<String, String> tokens = new HashMap<>();

    public SyncServer(AccountHandler accountHandler) {
        this.accountHandler = accountHandler;
    }

    public void register(HttpServer server) {
        server.createContext("/sync/todolists/", this::todoLists);
        server.createContext("/external/", this::external);
    }

    private synchronized void todoLists(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String gbst = accountHandler.accountFor(query.get("gbst"));
        if (gbst == null) {
            AccountHandler.send(exchange, 401, "{\"reason\":\"Not signed in\"}");
            return;
        }
        lists.computeIfAbsent(gbst, k -> new LinkedHashMap<>());
        items.computeIfAbsent(gbst, k -> new LinkedHashMap<>());
        long since;
        if (exchange.getRequestMethod().equals("POST")) {
            clock++;
            for (JsonElement element : JsonParser.parseString(read(exchange)).getAsJsonArray()) {
                JsonObject resource = element.getAsJsonObject();
                JsonArray resourceItems = resource.has("items") ? resource.remove("items").getAsJsonArray() : new JsonArray();
                String listId = resource.getAsJsonObject("list").get("id").getAsString();
                store(lists.get(gbst), listId, resource);
                for (JsonElement item : resourceItems) {
                    store(items.get(gbst), item.getAsJsonObject().getAsJsonObject("item").get("id").getAsString(),
                            item.getAsJsonObject());
                }
            }
            since = clock;
        } else {
            since = Long.parseLong(query.getOrDefault("since", "0"));
        }
        JsonArray answer = new JsonArray();
        for (Stored list : lists.get(gbst).values()) {
            String listId = list.value.getAsJsonObject("list").get("id").getAsString();
            JsonArray changedItems = new JsonArray();
            for (Stored item : items.get(gbst).values()) {
                JsonElement itemListId = item.value.getAsJsonObject("item").get("listId");
                if (item.time > since && itemListId != null && itemListId.getAsString().equals(listId)) {
                    changedItems.add(item.value);
                }
            }
            if (list.time > since || changedItems.size() > 0) {
                JsonObject resource = list.value.deepCopy();
                resource.add("items", changedItems);
                answer.add(resource);
            }
        }
        JsonObject body = new JsonObject();
        body.add("lists", answer);
        body.addProperty("serverTime", clock);
        AccountHandler.send(exchange, 200, body.toString());
    }

    private void store(Map<String, Stored> map, String id, JsonObject value) {
        Stored stored = new Stored();
        stored.value = value;
        stored.time = clock;
        map.put(id, stored);
    }

    private synchronized void external(HttpExchange exchange) throws IOException {
        // /external/{provider}/{guideId}/{session|planner}
        String[] path = exchange.getRequestURI().getPath().replaceAll("/+$", "").split("/");
        if (path.length != 5) {
            AccountHandler.send(exchange, 404, "{\"reason\":\"Not found\"}");
            return;
        }
        String scope = path[2] + "/" + path[3] + "/";
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> form = post ? parse(read(exchange)) : parse(exchange.getRequestURI().getRawQuery());
        if (post) {
            String key = scope + form.get("username");
            Account account = accounts.computeIfAbsent(key, k -> new Account());
            if (account.password == null) {
                account.password = form.get("password");
            }
            if (form.get("username") == null || !account.password.equals(form.get("password"))) {
                AccountHandler.send(exchange, 401, "{\"reason\":\"Wrong user name or password\"}");
            } else if (path[4].equals("session")) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, key);
                AccountHandler.send(exchange, 200, "{\"token\":\"" + token + "\"}");
            } else {
                account.eventIds = new JsonArray();
                for (String id : form.getOrDefault("eventIds", "").split(",")) {
                    if (!id.trim().isEmpty()) {
                        account.eventIds.add(Long.parseLong(id.trim()));
                    }
                }
                AccountHandler.send(exchange, 200, "{}");
            }
        } else {
            String key = tokens.get(form.get("token"));
            if (key == null || !key.startsWith(scope)) {
                AccountHandler.send(exchange, 401, "{\"reason\":\"Not signed in\"}");
            } else {
                AccountHandler.send(exchange, 200, "{\"eventIds\":" + accounts.get(key).eventIds + "}");
            }
        }
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
