/*
 * Stand-in for the app's own API server: the hosts api.events.example, app.ticketing.example,
 * app.example and app.service.example that the app reaches through RetrofitFactory. It answers
 * every call of it.cyrovia.app.nogui.API.*Request at its path and method on 127.0.0.1, from
 * in-memory state seeded by /apistub/seed.json (stubs/resources), with JSON named as the
 * *Response classes' annotations read it. Run it with: ApiStandIn [port] (default 8080).
 */
package it.cyrovia.apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiStandIn {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String PICTURES = "api/user/profile/picture/";
    /** Ticket types: 0 free, 1 paid, 2 on invitation, 3 paid with a promo price. */
    private static final String[] TYPE_NAMES = {"free", "paid", "invitation", "promo"};
    /** Wildcards (*) are path segments; the first one of a GET route is the client code. */
    private static final String[] ROUTES = {
        "POST /api/post/login", "POST /api/post/signup", "POST /api/post/logout",
        "GET /api/presence/set/with_beacon/*/*/*/*/*/*", "GET /api/presence/set/with_beacon/*/*/*/*/*/*/*",
        "POST /api/users/store/privacy", "GET /api/events/details/*/*", "GET /api/events/list/all/*",
        "POST /api/events/search/by/city", "POST /api/events/search/by/category",
        "GET /api/events/search/category/*/*", "POST /api/user/upload/profile/picture",
        "POST /api/user/delete/profile/picture", "GET /api/purchases/list/pass/*/active",
        "GET /api/purchases/list/pass/*/expired", "POST /api/purchases/join", "POST /api/purchases/archive"};

    private final HttpServer server;
    private final Map<String, JsonObject> categories = new LinkedHashMap<>(), places = new LinkedHashMap<>(),
            users = new LinkedHashMap<>(), events = new LinkedHashMap<>(), tickets = new LinkedHashMap<>(),
            purchases = new LinkedHashMap<>();
    private final Map<String, JsonArray> checkboxes = new HashMap<>();
    /** Login token (the client security code) to user id. */
    private final Map<String, String> tokens = new HashMap<>();
    /** "userId/eventId" to the accepted privacy checkbox ids. */
    private final Map<String, List<String>> privacy = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final Map<String, String> pictureTypes = new HashMap<>();
    private final List<String> checkIns = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1000;

    private ApiStandIn(int port) throws IOException {
        JsonObject seed;
        try (Reader in = new InputStreamReader(ApiStandIn.class.getResourceAsStream("/apistub/seed.json"),
                StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        }
        String stamp = stamp(-60);
        for (JsonElement e : seed.getAsJsonArray("categories")) put(categories, e, stamp);
        for (JsonElement e : seed.getAsJsonArray("places")) put(places, e, stamp);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = put(users, e, stamp);
            user.addProperty("user_id", id(user));
            for (JsonElement d : user.getAsJsonArray("device")) put(null, d, stamp).addProperty("user_id", id(user));
        }
        for (JsonElement e : seed.getAsJsonArray("events")) {
            JsonObject event = put(events, e, stamp);
            event.addProperty("startdate", LocalDate.now().plusDays(event.remove("start_day").getAsInt()).toString());
            event.addProperty("enddate", LocalDate.now().plusDays(event.remove("end_day").getAsInt()).toString());
            JsonElement boxes = event.remove("privacy_policy_checkbox");
            checkboxes.put(id(event), boxes == null ? new JsonArray() : boxes.getAsJsonArray());
            if (!event.has("attachments")) event.add("attachments", new JsonArray());
            for (JsonElement t : event.getAsJsonArray("tickets")) put(tickets, t, stamp).addProperty("event_id", id(event));
        }
        for (JsonElement e : seed.getAsJsonArray("purchases")) {
            JsonObject p = e.getAsJsonObject();
            addPurchase(id(p), str(p, "user_id"), tickets.get(str(p, "ticket_id")), str(p, "device_id"),
                    str(p, "keycode"), p.get("day").getAsInt());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1 at the given port, or at a free one for 0. */
    public static ApiStandIn start(int port) {
        try {
            return new ApiStandIn(port);
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in could not start on port " + port, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Beacon check-ins as "purchaseId major minor deviceId distance rssi", check-outs with " check_out". */
    public synchronized List<String> checkIns() {
        return new ArrayList<>(checkIns);
    }

    /** The profile picture URL of the user with this e-mail, or null. */
    public synchronized String profilePicture(String email) {
        JsonObject user = byEmail(email);
        return user == null ? null : str(user, "profile_picture");
    }

    /** The privacy checkbox ids that the user with this e-mail accepted for the event, or null. */
    public synchronized List<String> privacyChoices(String email, String eventId) {
        JsonObject user = byEmail(email);
        return user == null ? null : privacy.get(id(user) + "/" + eventId);
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    // ---- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (exchange.getRequestMethod().equals("GET") && path.startsWith("/" + PICTURES)) {
                String name = path.substring(PICTURES.length() + 1);
                synchronized (this) {
                    out = pictures.get(name);
                    type = pictureTypes.get(name);
                }
                if (out == null) throw new IllegalArgumentException("no picture " + name);
            } else {
                List<String> segments = new ArrayList<>();
                for (String s : path.substring(1).split("/")) segments.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
                Map<String, String> fields = new HashMap<>();
                Map<String, Object[]> files = new HashMap<>();
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                    for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                        String[] kv = pair.split("=", 2);
                        if (kv.length == 2) fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                                URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                    }
                } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
                    if (m.find()) multipart(body, m.group(1), fields, files);
                }
                JsonObject answer;
                synchronized (this) {
                    answer = route(exchange.getRequestMethod() + " ", segments, fields, files);
                }
                if (answer == null) {
                    status = 404;
                    answer = result(false, "NOT_FOUND");
                }
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException e) {
            status = 404;
            out = GSON.toJson(result(false, "NOT_FOUND")).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = GSON.toJson(result(false, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Multipart parts as Retrofit sends them: text parts go into fields, file parts into files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Object[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || split < 0 || split > next) return;
            String head = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, split + 4, next - 2);
            String name = header(head, "; name=\"([^\"]*)\""), file = header(head, "; filename=\"([^\"]*)\"");
            if (file == null) fields.put(name, new String(data, StandardCharsets.UTF_8));
            else files.put(name, new Object[] {file, header(head, "(?im)^Content-Type: *(\\S+)"), data});
            at = next;
        }
    }

    private static String header(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private JsonObject route(String method, List<String> segments, Map<String, String> f, Map<String, Object[]> files) {
        for (int r = 0; r < ROUTES.length; r++) {
            String[] route = ROUTES[r].substring(method.length()).split("/");
            if (!ROUTES[r].startsWith(method) || route.length - 1 != segments.size()) continue;
            List<String> args = new ArrayList<>();
            for (int i = 1; i < route.length && args != null; i++) {
                if (route[i].equals("*")) args.add(segments.get(i - 1));
                else if (!route[i].equals(segments.get(i - 1))) args = null;
            }
            if (args == null) continue;
            if (r == 0) return login(f);
            if (r == 1) return signup(f);
            String code = args.isEmpty() ? f.get("client_security_code") : args.get(0);
            JsonObject user = code == null ? null : users.get(tokens.get(code));
            if (user == null) return result(false, "invalid_clientkey");
            switch (r) {
                case 2: tokens.remove(code); return result(true, "LOGOUT_VALID");
                case 3: case 4: return beacon(user, args);
                case 5: return savePrivacy(user, f);
                case 6: return details(args.get(1));
                case 7: return eventList(e -> true, f, null);
                case 8: return eventList(e -> str(e, "city").equalsIgnoreCase(f.getOrDefault("city_searched", ""))
                        && (empty(f.get("nation_city_searched"))
                            || str(e, "country").equalsIgnoreCase(f.get("nation_city_searched"))), f, null);
                case 9: List<String> keys = Arrays.asList(f.getOrDefault("category", "").toLowerCase().split(" *, *"));
                    return eventList(e -> keys.contains(str(e, "category")) && (!isPrivate(e) || keys.contains("oninvitation")),
                        f, number(f.get("distance")));
                case 10: String name = args.get(1);
                    return eventList(e -> name.equalsIgnoreCase("oninvitation") ? isPrivate(e)
                        : name.equalsIgnoreCase(str(e, "category")) && !isPrivate(e), new HashMap<>(), null);
                case 11: return upload(user, files.get("file"));
                case 12: return picture(user, null, "PICTURE_DELETED");
                case 13: case 14: return passes(user, r == 13);
                case 15: return join(user, f);
                default: return archive(user, f.get("purchase_id"));
            }
        }
        return null;
    }

    // ---- authentication

    private JsonObject login(Map<String, String> f) {
        JsonObject user = byEmail(f.get("email"));
        String password = f.get("password"), facebookId = f.get("facebook_id");
        boolean ok = user != null && (!empty(password) ? password.equals(str(user, "password"))
                : !empty(facebookId) && facebookId.equals(str(user, "facebook_id")));
        if (!ok) return result(false, "Wrong e-mail or password");
        useDevice(user, f);
        return authenticated(user, "LOGIN_VALID");
    }

    private JsonObject signup(Map<String, String> f) {
        String email = f.get("email");
        if (empty(email) || empty(f.get("password")) && empty(f.get("facebook_id"))) return result(false, "DATA_INVALID");
        if (byEmail(email) != null) return result(false, "E-mail already registered");
        JsonObject user = new JsonObject();
        String id = String.valueOf(nextId++), now = stamp(0);
        user.addProperty("id", id);
        user.addProperty("user_id", id);
        for (String key : new String[] {"name", "surname", "email", "password", "facebook_id", "gender", "birthdate",
                "privacypolicy1", "privacypolicy2", "privacypolicy3"}) user.addProperty(key, f.get(key));
        user.addProperty("firstname", f.get("name"));
        user.addProperty("type", empty(f.get("password")) ? "2" : "1");
        user.addProperty("verified", "0");
        user.addProperty("active", "1");
        user.addProperty("created_at", now);
        user.addProperty("updated_at", now);
        user.add("device", new JsonArray());
        users.put(id, user);
        useDevice(user, f);
        return authenticated(user, "SIGNUP_VALID");
    }

    /** Finds the user's device the fields describe, or registers it; the one in use comes first. */
    private void useDevice(JsonObject user, Map<String, String> f) {
        String[][] keys = {{"madeby", "madeby"}, {"model", "model"}, {"btcode", "bt_code"}, {"wfcode", "wf_code"},
            {"imeicode", "imei_code"}, {"btname", "bt_name"}, {"applang", "app_lang"}, {"appversion", "app_version"},
            {"appowner", "app_owner"}, {"onesignal_token", "onesignal_token"}};
        JsonObject device = null;
        JsonArray list = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("device")) {
            JsonObject d = e.getAsJsonObject();
            boolean same = true;
            for (int i = 0; i < 5; i++) same &= String.valueOf(f.get(keys[i][1])).equals(String.valueOf(str(d, keys[i][0])));
            if (same && device == null) device = d;
            else list.add(d);
        }
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", String.valueOf(nextId++));
            device.addProperty("user_id", id(user));
            device.addProperty("active", "1");
            device.addProperty("created_at", stamp(0));
        }
        for (String[] key : keys) device.addProperty(key[0], f.get(key[1]));
        device.addProperty("has_onesignal_token", !empty(f.get("onesignal_token")));
        device.addProperty("updated_at", stamp(0));
        JsonArray devices = new JsonArray();
        devices.add(device);
        devices.addAll(list);
        user.add("device", devices);
    }

    private JsonObject authenticated(JsonObject user, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id(user));
        JsonObject login = new JsonObject(), answer = result(true, message);
        login.addProperty("token", token);
        login.add("user", userOut(user));
        answer.add("login", login);
        return answer;
    }

    // ---- events

    private JsonObject eventList(Predicate<JsonObject> keep, Map<String, String> f, Double maxKm) {
        Double lat = number(f.get("latitude")), lon = number(f.get("longitude"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : events.values()) {
            JsonObject out = eventOut(event, null);
            if (str(event, "enddate").compareTo(LocalDate.now().toString()) < 0 || !keep.test(out)) continue;
            if (lat != null && lon != null) {
                JsonObject place = places.get(str(event, "place_id"));
                double km = km(lat, lon, number(str(place, "latitude")), number(str(place, "longitude")));
                if (maxKm != null && km > maxKm) continue;
                out.addProperty("distance", Math.round(km * 10) / 10.0);
            }
            found.add(out);
        }
        found.sort(Comparator.comparing((JsonObject e) -> e.has("distance") ? e.get("distance").getAsDouble() : 0)
                .thenComparing(e -> str(e, "startdate")));
        JsonObject answer = result(true, null);
        JsonArray list = new JsonArray();
        for (JsonObject e : found) list.add(e);
        answer.add("events", list);
        return answer;
    }

    private JsonObject eventOut(JsonObject event, JsonObject onlyTicket) {
        JsonObject out = copy(event);
        out.add("category", categories.get(str(event, "category_id")));
        out.add("place", places.get(str(event, "place_id")));
        JsonArray list = new JsonArray();
        boolean free = true;
        for (JsonElement e : event.getAsJsonArray("tickets")) {
            String type = str(e.getAsJsonObject(), "type");
            free &= !type.equals("1") && !type.equals("3");
            if (onlyTicket == null || onlyTicket == e) list.add(ticketOut(e.getAsJsonObject()));
        }
        out.add("tickets", list);
        out.addProperty("is_free", free ? 1 : 0);
        if (list.size() > 0) {
            String type = str(list.get(0).getAsJsonObject(), "type");
            out.addProperty("type", type);
            out.addProperty("type_description", TYPE_NAMES[Integer.parseInt(type)]);
        }
        return out;
    }

    private JsonObject ticketOut(JsonObject ticket) {
        JsonObject out = copy(ticket);
        out.addProperty("availability", ticket.get("amount").getAsInt() - ticket.get("ticket_sold").getAsInt());
        if (!out.has("beacons")) out.add("beacons", new JsonArray());
        return out;
    }

    private JsonObject details(String eventId) {
        JsonObject event = events.get(eventId);
        if (event == null) return result(false, "EVENT_INVALID");
        String today = LocalDate.now().toString(), start = str(event, "startdate");
        JsonObject details = new JsonObject(), answer = result(true, null);
        details.addProperty("next_date_available", today.compareTo(str(event, "enddate")) > 0 ? null
                : (today.compareTo(start) > 0 ? today : start) + " " + str(event, "starttime").substring(0, 5));
        details.addProperty("privacy_policy_url", str(event, "privacy_policy"));
        details.add("privacy_policy_checkbox", checkboxes.get(eventId));
        answer.add("eventdetails", details);
        return answer;
    }

    private JsonObject savePrivacy(JsonObject user, Map<String, String> f) {
        String eventId = f.get("event_id");
        if (eventId == null || !events.containsKey(eventId)) return result(false, "EVENT_INVALID");
        List<String> accepted = new ArrayList<>(), known = new ArrayList<>();
        for (JsonElement box : checkboxes.get(eventId)) known.add(str(box.getAsJsonObject(), "id"));
        for (String id : f.getOrDefault("privacy_policies", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            if (!known.contains(id.trim())) return result(false, "DATA_INVALID");
            accepted.add(id.trim());
        }
        privacy.put(id(user) + "/" + eventId, accepted);
        return result(true, "PRIVACY_SAVED");
    }

    // ---- purchases

    private JsonObject join(JsonObject user, Map<String, String> f) {
        JsonObject ticket = tickets.get(f.get("ticket_id"));
        if (ticket == null || device(user, f.get("device_id")) == null) return result(false, "DATA_INVALID");
        for (JsonObject p : purchases.values()) {
            if (str(p, "user_id").equals(id(user)) && str(p, "ticket_id").equals(id(ticket))
                    && !str(p, "state").equals("archived")) return result(false, "ALREADY_JOINED");
        }
        int sold = ticket.get("ticket_sold").getAsInt();
        if (ticket.get("amount").getAsInt() - sold <= 0) return result(false, "TICKETS_AVALABILITY_ENDED");
        ticket.addProperty("ticket_sold", sold + 1);
        StringBuilder keycode = new StringBuilder();
        while (keycode.length() < 8) keycode.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
        addPurchase(String.valueOf(nextId++), id(user), ticket, f.get("device_id"), keycode.toString(), 0);
        String message = str(events.get(str(ticket, "event_id")), "confirmation_inappmessage");
        return result(true, message == null ? "PURCHASE_CREATED" : message);
    }

    private void addPurchase(String id, String userId, JsonObject ticket, String deviceId, String keycode, int day) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("user_id", userId);
        p.addProperty("ticket_id", id(ticket));
        p.addProperty("event_id", str(ticket, "event_id"));
        p.addProperty("device_id", deviceId);
        p.addProperty("keycode", keycode);
        p.addProperty("state", "booked");
        for (String key : new String[] {"data", "purchase_datetime", "created_at", "updated_at"}) p.addProperty(key, stamp(day));
        purchases.put(id, p);
    }

    private boolean isActive(JsonObject purchase) {
        return str(events.get(str(purchase, "event_id")), "enddate").compareTo(LocalDate.now().toString()) >= 0;
    }

    private JsonObject passes(JsonObject user, boolean active) {
        JsonArray list = new JsonArray();
        for (JsonObject p : purchases.values()) {
            if (!str(p, "user_id").equals(id(user)) || str(p, "state").equals("archived") || isActive(p) != active) continue;
            JsonObject out = copy(p), ticket = tickets.get(str(p, "ticket_id")), event = events.get(str(p, "event_id"));
            JsonObject booking = new JsonObject();
            booking.addProperty("id", id(p));
            booking.addProperty("start", str(event, "startdate") + " " + str(event, "starttime"));
            booking.addProperty("end", str(event, "enddate") + " " + str(event, "endtime"));
            out.add("booking_date", array(booking));
            out.add("device", array(device(user, str(p, "device_id"))));
            out.add("event", array(eventOut(event, ticket)));
            out.add("ticket", array(ticketOut(ticket)));
            out.add("user", userOut(user));
            list.add(out);
        }
        JsonObject answer = result(true, null);
        answer.add("purchase", list);
        return answer;
    }

    private JsonObject archive(JsonObject user, String purchaseId) {
        JsonObject p = purchaseId == null ? null : purchases.get(purchaseId);
        if (p == null || !str(p, "user_id").equals(id(user))) return result(false, "PURCHASE_INVALID");
        if (str(p, "state").equals("archived")) return result(true, "PURCHASE_ALREADY_ARCHIVED");
        if (isActive(p)) return result(false, "PASS_IS_NOT_EXPIRED");
        p.addProperty("state", "archived");
        p.addProperty("updated_at", stamp(0));
        return result(true, "PURCHASE_ARCHIVED");
    }

    /** args: client code, major, minor, device id, distance, rssi and, for a check-out, its segment. */
    private JsonObject beacon(JsonObject user, List<String> args) {
        JsonObject device = device(user, args.get(3));
        int major, minor;
        try {
            major = Integer.parseInt(args.get(1));
            minor = Integer.parseInt(args.get(2));
        } catch (NumberFormatException e) {
            return result(false, "DATA_INVALID");
        }
        if (device == null) return result(false, "DATA_INVALID");
        for (JsonObject p : purchases.values()) {
            if (!str(p, "user_id").equals(id(user)) || str(p, "state").equals("archived") || !isActive(p)) continue;
            JsonElement beacons = tickets.get(str(p, "ticket_id")).get("beacons");
            for (JsonElement b : beacons == null ? new JsonArray() : beacons.getAsJsonArray()) {
                JsonObject beacon = b.getAsJsonObject();
                if (beacon.get("major").getAsInt() != major || beacon.get("minor").getAsInt() != minor) continue;
                boolean out = args.size() > 6;
                checkIns.add(id(p) + " " + major + " " + minor + " " + args.get(3) + " " + args.get(4) + " " + args.get(5)
                        + (out ? " check_out" : ""));
                p.addProperty("state", out ? "checked_out" : "checked_in");
                p.addProperty(out ? "checkout_datetime" : "checkin_datetime", stamp(0));
                p.addProperty("updated_at", stamp(0));
                JsonObject purchase = copy(p), who = userOut(user), answer = result(true, out ? "CHECK_OUT_VALID" : "CHECK_IN_VALID");
                who.add("device", device);
                purchase.add("user", who);
                answer.add("purchase", purchase);
                return answer;
            }
        }
        return result(false, "PASS_NOT_FOUND");
    }

    // ---- profile picture

    private JsonObject upload(JsonObject user, Object[] file) {
        if (file == null || ((byte[]) file[2]).length == 0) return result(false, "DATA_INVALID");
        String fileName = (String) file[0], ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String name = "user" + id(user) + "-" + (nextId++) + ext;
        pictures.put(name, (byte[]) file[2]);
        pictureTypes.put(name, file[1] == null ? "application/octet-stream" : (String) file[1]);
        return picture(user, url() + PICTURES + name, "PICTURE_UPLOADED");
    }

    /** Replaces the user's picture (null clears it) and drops the old file. */
    private JsonObject picture(JsonObject user, String url, String message) {
        String old = str(user, "profile_picture");
        if (old != null) pictures.remove(old.substring(old.lastIndexOf('/') + 1));
        user.addProperty("profile_picture", url);
        user.addProperty("updated_at", stamp(0));
        JsonObject answer = result(true, message), who = new JsonObject();
        who.addProperty("profile_picture", url);
        answer.add("user", who);
        return answer;
    }

    // ---- helpers

    private static JsonObject put(Map<String, JsonObject> map, JsonElement e, String stamp) {
        JsonObject o = e.getAsJsonObject();
        if (!o.has("created_at")) o.addProperty("created_at", stamp);
        if (!o.has("updated_at")) o.addProperty("updated_at", stamp);
        if (map != null) map.put(id(o), o);
        return o;
    }

    private JsonObject byEmail(String email) {
        for (JsonObject user : users.values()) if (str(user, "email").equalsIgnoreCase(String.valueOf(email))) return user;
        return null;
    }

    private static JsonObject device(JsonObject user, String deviceId) {
        for (JsonElement d : user.getAsJsonArray("device")) if (id(d.getAsJsonObject()).equals(deviceId)) return d.getAsJsonObject();
        return null;
    }

    private static JsonObject userOut(JsonObject user) {
        JsonObject out = copy(user);
        out.remove("password");
        out.remove("facebook_id");
        return out;
    }

    private boolean isPrivate(JsonObject event) {
        return "1".equals(str(event, "private"));
    }

    /** Reads a field of the event, its category (by name) or its place (city, country). */
    private static String str(JsonObject o, String key) {
        if (key.equals("category") && o.has("category") && o.get("category").isJsonObject()) return str(o.getAsJsonObject("category"), "name");
        if ((key.equals("city") || key.equals("country")) && o.has("place")) return str(o.getAsJsonObject("place"), key);
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String id(JsonObject o) {
        return str(o, "id");
    }

    private static JsonObject copy(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) out.add(e.getKey(), e.getValue());
        return out;
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject result(boolean valid, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("isValid", valid);
        o.addProperty("message", message);
        return o;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Double number(String s) {
        try {
            return s == null ? null : Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String stamp(int days) {
        return LocalDateTime.now().plusDays(days).format(STAMP);
    }

    /** Great-circle distance in km (haversine). */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
