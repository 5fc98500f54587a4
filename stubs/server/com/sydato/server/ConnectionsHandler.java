/*
 * Stands in for the cards and connections part of the app's account server, which is not here.
 * It keeps each account's cards and connections (found by the session token through
 * AccountHandler) and answers from them:
 *   POST   /account/cards/?gbst=&modified=           id, title, company, details: makes or updates a card
 *   DELETE /account/cards/{id}/?gbst=&modified=      deletes a card (404 when there is none)
 *   POST   /account/connections/?gbst=&modified=&guide_id=   id (the other account), card_id (shared
 *                                                    card ids, commas), greeting: asks to connect
 *   POST   /account/connections/accept/?gbst=&modified=      id, card_id: accepts a request received
 *   POST   /account/connections/{id}/?gbst=&modified=&action=edit     note
 *   POST   /account/connections/{id}/?gbst=&modified=&action=delete   removes it, for both accounts
 *   GET    /account/connections/?gbst=&since=        the connections changed after since, and serverTime
 *   POST   /account/schedule/events/{id}/?gbst=      status (registered, waitlisted or none): the
 *                                                    account's registration for a limited session
 *   GET    /account/schedule/{guideId}/?gbst=        the guide's limited sessions, their seats and
 *                                                    waitlist as its guide.db gives them, with the
 *                                                    accounts registered since added, and the asking
 *                                                    account's active connections registered for each
 * A request to connect shows for the other account as an inbound one; accepting makes both active.
 * Each answer about a connection is {"data": {"userId", "deleted", "connection", "cards"}}, the
 * cards being those the other account shared. An existing connection answers 409 with that data.
 * The profile (AccountHandler) gets the account's cards.
 */
package com.sydato.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConnectionsHandler {

    private static class Link {
        String state;
        String note;
        String requestInfo;
        long timestamp;
        long changed;
        List<String> received = new ArrayList<>();
    }

    private final AccountHandler accounts;
    private final File bundles;
    private final Map<String, Map<String, Map<String, Object>>> cards = new HashMap<>();
    private final Map<String, Map<String, Link>> links = new HashMap<>();
    /** Each account's registrations: event id to "registered" or "waitlisted". */
    private final Map<String, Map<Long, String>> registrations = new HashMap<>();
    private long clock;

    public ConnectionsHandler(AccountHandler accounts, File bundles) {
        this.accounts = accounts;
        this.bundles = bundles;
        accounts.addProfilePart("cards", id -> new ArrayList<>(cardsOf(id).values()));
    }

    public void register(HttpServer server) {
        server.createContext("/account/cards/", this::handle);
        server.createContext("/account/connections/", this::handle);
        server.createContext("/account/schedule/", this::handle);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("/+$", "").split("/");
        String method = exchange.getRequestMethod();
        Map<String, String> query = AccountHandler.form(exchange.getRequestURI().getRawQuery());
        Map<String, byte[]> parts = method.equals("POST") ? AccountHandler.parts(exchange) : new HashMap<>();
        String user = accounts.accountFor(query.get("gbst"));
        long modified = query.containsKey("modified") ? Long.parseLong(query.get("modified")) : 0;
        if (user == null) {
            AccountHandler.error(exchange, 401, "Not signed in");
        } else if (path[2].equals("schedule") && path.length == 4) {
            AccountHandler.send(exchange, 200, new Gson().toJson(Map.of("events", limitedEvents(path[3], user))));
        } else if (path[2].equals("schedule") && path.length == 5 && path[3].equals("events") && method.equals("POST")) {
            Map<Long, String> mine = registrations.computeIfAbsent(user, u -> new HashMap<>());
            String status = AccountHandler.text(parts, "status");
            if (status.equals("none")) {
                mine.remove(Long.valueOf(path[4]));
            } else {
                mine.put(Long.valueOf(path[4]), status);
            }
            AccountHandler.send(exchange, 200, "{}");
        } else if (path[2].equals("cards") && method.equals("POST") && path.length == 3) {
            saveCard(exchange, user, modified, parts);
        } else if (path[2].equals("cards") && method.equals("DELETE") && path.length == 4) {
            if (cardsOf(user).remove(path[3]) == null) {
                AccountHandler.error(exchange, 404, "No such card");
            } else {
                AccountHandler.send(exchange, 200, "{}");
            }
        } else if (path.length == 3 && method.equals("GET")) {
            long since = Long.parseLong(query.getOrDefault("since", "0"));
            List<Object> changed = new ArrayList<>();
            for (Map.Entry<String, Link> link : linksOf(user).entrySet()) {
                if (link.getValue().changed > since) {
                    changed.add(sync(user, link.getKey()));
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("connections", changed);
            answer.put("serverTime", clock);
            AccountHandler.send(exchange, 200, new Gson().toJson(answer));
        } else if (path.length == 3 && method.equals("POST")) {
            connect(exchange, user, AccountHandler.text(parts, "id"), modified, query.get("guide_id"),
                    AccountHandler.text(parts, "greeting"), AccountHandler.text(parts, "card_id"));
        } else if (path.length == 4 && path[3].equals("accept") && method.equals("POST")) {
            accept(exchange, user, AccountHandler.text(parts, "id"), modified, AccountHandler.text(parts, "card_id"));
        } else if (path.length == 4 && method.equals("POST") && linksOf(user).containsKey(path[3])
                && !"deleted".equals(linksOf(user).get(path[3]).state)) {
            Link link = linksOf(user).get(path[3]);
            if ("delete".equals(query.get("action"))) {
                Link other = linksOf(path[3]).get(user);
                for (Link l : other == null ? Arrays.asList(link) : Arrays.asList(link, other)) {
                    l.state = "deleted";
                    l.received.clear();
                    l.changed = tick();
                }
                link.timestamp = modified;
                AccountHandler.send(exchange, 200, "{}");
            } else {
                link.note = AccountHandler.text(parts, "note");
                link.timestamp = modified;
                link.changed = tick();
                AccountHandler.send(exchange, 200, data(sync(user, path[3])));
            }
        } else {
            AccountHandler.error(exchange, 404, "Not found");
        }
    }

    private List<Object> limitedEvents(String guideId, String user) {
        List<Object> events = new ArrayList<>();
        File[] directories = bundles.listFiles();
        for (File directory : directories == null ? new File[0] : directories) {
            File db = new File(directory, "guide.db");
            if (!db.exists()) {
                continue;
            }
            try (java.sql.Connection connection = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
                 PreparedStatement statement = connection.prepareStatement(
                         "select id, maxCapacity, registeredAttendees, waitlist from guidebook_event where guideId = ? and maxCapacity is not null")) {
                statement.setString(1, guideId);
                ResultSet rows = statement.executeQuery();
                while (rows.next()) {
                    long id = rows.getLong(1);
                    int registered = rows.getInt(3);
                    List<String> attending = new ArrayList<>();
                    for (Map.Entry<String, Map<Long, String>> account : registrations.entrySet()) {
                        if ("registered".equals(account.getValue().get(id))) {
                            registered++;
                            Link link = linksOf(user).get(account.getKey());
                            if (link != null && "active".equals(link.state)) {
                                attending.add(account.getKey());
                            }
                        }
                    }
                    Map<String, Object> event = new LinkedHashMap<>();
                    event.put("id", id);
                    event.put("maxCapacity", rows.getInt(2));
                    event.put("registeredUsers", registered);
                    event.put("waitlist", rows.getInt(4) != 0);
                    event.put("connectionsAttendingEvent", attending);
                    events.add(event);
                }
            } catch (SQLException e) {
                // a guide whose sessions have no seat columns has no limited sessions
            }
        }
        return events;
    }

    private void saveCard(HttpExchange exchange, String user, long modified, Map<String, byte[]> parts) throws IOException {
        String id = AccountHandler.text(parts, "id");
        if (id.isEmpty()) {
            AccountHandler.error(exchange, 400, "A card needs an id");
            return;
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("id", id);
        card.put("userId", user);
        card.put("titlePrimary", AccountHandler.text(parts, "title"));
        card.put("titleSecondary", AccountHandler.text(parts, "company"));
        card.put("details", AccountHandler.text(parts, "details"));
        card.put("timestamp", modified);
        cardsOf(user).put(id, card);
        // those who received the card get it again at their next sync
        for (Map.Entry<String, Link> link : linksOf(user).entrySet()) {
            Link other = linksOf(link.getKey()).get(user);
            if (other != null && other.received.contains(id)) {
                other.changed = tick();
            }
        }
        AccountHandler.send(exchange, 200, "{}");
    }

    private void connect(HttpExchange exchange, String user, String other, long modified, String guideId, String greeting,
                         String cardIds) throws IOException {
        Link existing = linksOf(user).get(other);
        if (accounts.namesOf(other) == null || other.equals(user)) {
            AccountHandler.error(exchange, 404, "No such account");
        } else if (existing != null && !"deleted".equals(existing.state)) {
            AccountHandler.send(exchange, 409, data(sync(user, other)));
        } else {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("guideId", Integer.valueOf(guideId));
            info.put("greeting", greeting);
            Link mine = new Link();
            mine.state = "outbound";
            mine.requestInfo = new Gson().toJson(info);
            mine.timestamp = modified;
            mine.changed = tick();
            linksOf(user).put(other, mine);
            Link theirs = new Link();
            theirs.state = "inbound";
            // a request received names no guide: the app accepts it
            theirs.requestInfo = new Gson().toJson(Map.of("greeting", greeting));
            theirs.timestamp = mine.changed;
            theirs.received = shared(user, cardIds);
            theirs.changed = tick();
            linksOf(other).put(user, theirs);
            AccountHandler.send(exchange, 200, data(sync(user, other)));
        }
    }

    private void accept(HttpExchange exchange, String user, String other, long modified, String cardIds) throws IOException {
        Link mine = linksOf(user).get(other);
        Link theirs = linksOf(other).get(user);
        if (mine == null || theirs == null || "deleted".equals(mine.state)) {
            AccountHandler.error(exchange, 404, "No request from this account");
        } else if (mine.state.equals("active")) {
            AccountHandler.send(exchange, 409, data(sync(user, other)));
        } else {
            mine.state = "active";
            mine.requestInfo = "{}";
            mine.timestamp = modified;
            mine.changed = tick();
            theirs.state = "active";
            theirs.received = shared(user, cardIds);
            theirs.timestamp = mine.changed;
            theirs.changed = tick();
            AccountHandler.send(exchange, 200, data(sync(user, other)));
        }
    }

    /**
     * The connection of user with other as user sees it, with the cards other shared.
     */
    private Map<String, Object> sync(String user, String other) {
        Link link = linksOf(user).get(other);
        String[] names = accounts.namesOf(other);
        Map<String, Object> connection = new LinkedHashMap<>();
        connection.put("id", other);
        connection.put("timestamp", link.timestamp);
        connection.put("note", link.note);
        connection.put("requestInfo", link.requestInfo);
        connection.put("state", link.state);
        connection.put("firstName", names == null ? "" : names[0]);
        connection.put("lastName", names == null ? "" : names[1]);
        List<Object> shared = new ArrayList<>();
        for (String id : link.received) {
            if (cardsOf(other).containsKey(id)) {
                shared.add(cardsOf(other).get(id));
            }
        }
        Map<String, Object> sync = new LinkedHashMap<>();
        sync.put("userId", other);
        sync.put("deleted", "deleted".equals(link.state));
        sync.put("connection", connection);
        sync.put("cards", shared);
        return sync;
    }

    private List<String> shared(String user, String cardIds) {
        List<String> ids = new ArrayList<>();
        for (String id : cardIds.split(",")) {
            if (cardsOf(user).containsKey(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    private synchronized Map<String, Map<String, Object>> cardsOf(String user) {
        return cards.computeIfAbsent(user, u -> new LinkedHashMap<>());
    }

    private Map<String, Link> linksOf(String user) {
        return links.computeIfAbsent(user, u -> new LinkedHashMap<>());
    }

    /**
     * The server time of a change: strictly increasing, so "since" never misses one.
     */
    private long tick() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    private static String data(Object data) {
        return new Gson().toJson(Map.of("data", data));
    }
}
