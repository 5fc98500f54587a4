/*
 * Stands in for the app's account server, which is not here. It keeps accounts (email and
 * password, or a sign-in provider's token), session tokens (gbst), profiles with their images,
 * password reset requests and who attends which guide, and answers from them:
 *   POST   /account/signin/                   provider, bundle, credentials ("email=..&password=.." or
 *                                             "access_token=.."); a first sign-in makes the account;
 *                                             the answer is the gbst and the provider account
 *   GET    /account/profile/?gbst=            the profile
 *   POST   /account/profile/?gbst=            first_name, last_name, gender, avatar, cover (files)
 *   DELETE /account/profile/?gbst=            deletes the account
 *   POST   /account/password/reset/           email (404 unknown, 429 after 3 in an hour)
 *   POST   /account/credentials/?gbst=        provider, credentials (the current ones), email, password
 *   GET    /account/guides/{id}/attendance/?gbst=   {"data":{"attending":..}}
 *   POST   /account/guides/{id}/attendance/?gbst=   attending=true|false
 *   GET    /account/guides/{id}/attendees/?gbst=    the accounts attending
 *   GET    /account/images/{n}                the uploaded images
 * Errors: 401 not signed in or a wrong password, 404 no such account, 409 email in use,
 * 429 too many requests, 400 anything else; the body is {"reason": ...}.
 * Other handlers find the account of a session with accountFor(gbst), and add fields to the
 * profile (e.g. the account's cards) with addProfilePart.
 */
package com.sydato.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;

public class AccountHandler {

    static final int RESETS_PER_HOUR = 3;

    private static class Account {
        String id;
        String provider;
        String uuid;
        String password;
        String firstName = "";
        String lastName = "";
        String gender;
        String avatarUrl;
        String coverUrl;
        final TreeSet<Integer> attending = new TreeSet<>();
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final List<byte[]> images = new ArrayList<>();
    private final Map<String, List<Long>> resets = new HashMap<>();
    private final Map<String, Function<String, Object>> profileParts = new LinkedHashMap<>();
    private int lastId;

    public void register(HttpServer server) {
        server.createContext("/account/", this::handle);
    }

    /**
     * The id of the account signed in with this session token, or null.
     */
    public synchronized String accountFor(String gbst) {
        Account account = gbst == null ? null : sessions.get(gbst);
        return account == null ? null : account.id;
    }

    /**
     * The first and last name of an account, or null when there is no such account.
     */
    public synchronized String[] namesOf(String id) {
        for (Account account : accounts.values()) {
            if (account.id.equals(id)) {
                return new String[] {account.firstName, account.lastName};
            }
        }
        return null;
    }

    /**
     * Adds a field to every profile, its value made from the account id (serialized with Gson).
     */
    public synchronized void addProfilePart(String name, Function<String, Object> value) {
        profileParts.put(name, value);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().replaceAll("/+$", "").split("/");
        String method = exchange.getRequestMethod();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Map<String, byte[]> parts = method.equals("POST") ? parts(exchange) : new HashMap<>();
        Account account = sessions.get(query.get("gbst"));
        String name = path.length > 2 ? path[2] : "";
        try {
            if (name.equals("signin") && method.equals("POST")) {
                signIn(exchange, text(parts, "provider"), form(text(parts, "credentials")));
            } else if (name.equals("password") && method.equals("POST")) {
                reset(exchange, text(parts, "email"));
            } else if (name.equals("images") && path.length == 4) {
                byte[] image = images.get(Integer.parseInt(path[3]));
                StoreServer.send(exchange, 200, "image/png", image);
            } else if (account == null) {
                error(exchange, 401, "Not signed in");
            } else if (name.equals("profile") && method.equals("GET")) {
                send(exchange, 200, data(profile(account)));
            } else if (name.equals("profile") && method.equals("POST")) {
                updateProfile(exchange, account, parts);
            } else if (name.equals("profile") && method.equals("DELETE")) {
                accounts.remove(account.provider + ":" + account.uuid);
                sessions.values().removeIf(a -> a == account);
                send(exchange, 200, "{}");
            } else if (name.equals("credentials") && method.equals("POST")) {
                changeCredentials(exchange, account, parts);
            } else if (name.equals("guides") && path.length == 5) {
                guide(exchange, account, Integer.parseInt(path[3]), path[4], method, parts);
            } else {
                error(exchange, 404, "Not found");
            }
        } catch (RuntimeException e) {
            error(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private void signIn(HttpExchange exchange, String provider, Map<String, String> credentials) throws IOException {
        boolean guidebook = "guidebook".equals(provider);
        String uuid = guidebook ? credentials.get("email") : credentials.get("access_token");
        if (uuid == null || uuid.isEmpty() || (guidebook && (credentials.get("password") == null || credentials.get("password").isEmpty()))) {
            error(exchange, 400, "Credentials are missing");
            return;
        }
        Account account = accounts.get(provider + ":" + uuid);
        if (account == null) {
            account = new Account();
            account.id = String.valueOf(++lastId);
            account.provider = provider;
            account.uuid = uuid;
            account.password = credentials.get("password");
            accounts.put(provider + ":" + uuid, account);
        } else if (guidebook && !account.password.equals(credentials.get("password"))) {
            error(exchange, 401, "Wrong email or password");
            return;
        }
        String gbst = UUID.randomUUID().toString();
        sessions.put(gbst, account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gbst", gbst);
        data.put("account", providerAccount(account));
        send(exchange, 200, data(data));
    }

    private void reset(HttpExchange exchange, String email) throws IOException {
        if (!accounts.containsKey("guidebook:" + email)) {
            error(exchange, 404, "No such account");
            return;
        }
        long now = System.currentTimeMillis();
        List<Long> times = resets.computeIfAbsent(email, e -> new ArrayList<>());
        times.removeIf(time -> time < now - 3600 * 1000);
        if (times.size() >= RESETS_PER_HOUR) {
            error(exchange, 429, "Too many password resets");
            return;
        }
        times.add(now);
        send(exchange, 200, "{}");
    }

    private void updateProfile(HttpExchange exchange, Account account, Map<String, byte[]> parts) throws IOException {
        if (parts.containsKey("first_name")) {
            account.firstName = text(parts, "first_name");
        }
        if (parts.containsKey("last_name")) {
            account.lastName = text(parts, "last_name");
        }
        if (parts.containsKey("gender")) {
            account.gender = text(parts, "gender");
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/account/images/";
        if (parts.containsKey("avatar")) {
            images.add(parts.get("avatar"));
            account.avatarUrl = base + (images.size() - 1);
        }
        if (parts.containsKey("cover")) {
            images.add(parts.get("cover"));
            account.coverUrl = base + (images.size() - 1);
        }
        send(exchange, 200, data(profile(account)));
    }

    private void changeCredentials(HttpExchange exchange, Account account, Map<String, byte[]> parts) throws IOException {
        Map<String, String> current = form(text(parts, "credentials"));
        if (!account.provider.equals(text(parts, "provider")) || !account.uuid.equals(current.get("email"))
                || !account.password.equals(current.get("password"))) {
            error(exchange, 401, "Wrong password");
            return;
        }
        String email = text(parts, "email");
        String password = text(parts, "password");
        if (!email.isEmpty() && !email.equals(account.uuid)) {
            if (accounts.containsKey("guidebook:" + email)) {
                error(exchange, 409, "Email already in use");
                return;
            }
            accounts.remove("guidebook:" + account.uuid);
            account.uuid = email;
            accounts.put("guidebook:" + email, account);
        }
        if (!password.isEmpty()) {
            account.password = password;
        }
        send(exchange, 200, data(providerAccount(account)));
    }

    private void guide(HttpExchange exchange, Account account, int guideId, String what, String method,
                       Map<String, byte[]> parts) throws IOException {
        if (what.equals("attendance") && method.equals("POST")) {
            if (Boolean.parseBoolean(text(parts, "attending"))) {
                account.attending.add(guideId);
            } else {
                account.attending.remove(guideId);
            }
            send(exchange, 200, "{}");
        } else if (what.equals("attendance")) {
            send(exchange, 200, data(Map.of("attending", account.attending.contains(guideId))));
        } else if (what.equals("attendees")) {
            List<Object> attendees = new ArrayList<>();
            for (Account a : accounts.values()) {
                if (a.attending.contains(guideId)) {
                    Map<String, Object> user = new LinkedHashMap<>();
                    user.put("id", a.id);
                    user.put("firstName", a.firstName);
                    user.put("lastName", a.lastName);
                    user.put("avatarUrl", a.avatarUrl);
                    attendees.add(user);
                }
            }
            send(exchange, 200, data(attendees));
        } else {
            error(exchange, 404, "Not found");
        }
    }

    private Map<String, Object> providerAccount(Account account) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("provider", account.provider);
        map.put("uuid", account.uuid);
        map.put("name", (account.firstName + " " + account.lastName).trim());
        map.put("url", null);
        return map;
    }

    private Map<String, Object> profile(Account account) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", account.id);
        map.put("firstName", account.firstName);
        map.put("lastName", account.lastName);
        map.put("gender", account.gender);
        map.put("avatarUrl", account.avatarUrl);
        map.put("coverUrl", account.coverUrl);
        map.put("cards", new ArrayList<>());
        for (Map.Entry<String, Function<String, Object>> part : profileParts.entrySet()) {
            map.put(part.getKey(), part.getValue().apply(account.id));
        }
        return map;
    }

    private static String data(Object data) {
        return new Gson().toJson(Map.of("data", data));
    }

    /**
     * Fields of a form or query text ("a=1&b=2"), decoded.
     */
    public static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /**
     * The parts of a multipart or form-encoded request body, by name.
     */
    public static Map<String, byte[]> parts(HttpExchange exchange) throws IOException {
        byte[] body = read(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> parts = new HashMap<>();
        if (!type.startsWith("multipart/")) {
            for (Map.Entry<String, String> field : form(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                parts.put(field.getKey(), field.getValue().getBytes(StandardCharsets.UTF_8));
            }
            return parts;
        }
        // Bytes as ISO-8859-1 text keep their values, so binary parts survive the split.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headerEnd < 0 || nameStart < 0 || nameStart > headerEnd) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String value = part.substring(headerEnd + 4, part.length() - 2);
            parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    public static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    public static void error(HttpExchange exchange, int status, String reason) throws IOException {
        send(exchange, status, new Gson().toJson(Map.of("reason", reason)));
    }

    public static void send(HttpExchange exchange, int status, String json) throws IOException {
        StoreServer.send(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }
}
