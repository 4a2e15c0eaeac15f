/*
 * Stands in for the light bridge device (a plain stand-in, not a rebuilt bridge). It is a small
 * HTTP server on 127.0.0.1 that keeps the bridge's JSON resources in memory, seeded from
 * stubs/bridgestandin/bridge-seed.json, and answers the bridge's public JSON API, the pairing
 * request, an SSDP M-SEARCH on a loopback UDP port and the web discovery request, so the app's
 * SDK replacement and its discovery have a bridge to talk to. Tests and the start command start
 * it in-process; main() starts it alone.
 */
package bridgestandin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BridgeStandIn {

    /** The seed, relative to the project root: the working directory of tests and the start command. */
    public static final String SEED = "stubs/bridgestandin/bridge-seed.json";

    /** Like a real bridge, a pressed link button lets apps pair for 30 seconds. */
    private static final long LINK_BUTTON_MS = 30000;

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Random random = new Random();
    private JsonObject state;
    private long linkButtonUntil;
    private HttpServer server;
    private DatagramSocket ssdp;

    public BridgeStandIn() throws IOException {
        reset();
    }

    /** Starts the HTTP server on httpPort and the SSDP responder on a free UDP port (0 = a free port). */
    public void start(int httpPort) throws IOException {
        start(httpPort, 0);
    }

    public void start(int httpPort, int ssdpPort) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        ssdp = new DatagramSocket(new InetSocketAddress(loopback, ssdpPort));
        final DatagramSocket socket = ssdp;
        Thread responder = new Thread(new Runnable() {
            @Override
            public void run() {
                answerSearches(socket);
            }
        }, "bridge-stand-in-ssdp");
        responder.setDaemon(true);
        responder.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (ssdp != null) {
            ssdp.close();
            ssdp = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public int getSsdpPort() {
        return ssdp.getLocalPort();
    }

    /** Presses the bridge's link button: pairing requests succeed for the next 30 seconds. */
    public synchronized void pressLinkButton() {
        linkButtonUntil = System.currentTimeMillis() + LINK_BUTTON_MS;
    }

    /** Puts every resource back to the seed and releases the link button. */
    public synchronized void reset() throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(reader).getAsJsonObject();
        }
        linkButtonUntil = 0;
    }

    /**
     * A copy of what the bridge now holds at path, e.g. "/lights/1/state" or "/config/whitelist";
     * "" gives the whole state (with group "0"). Null when there is nothing at path.
     */
    public synchronized JsonElement get(String path) {
        refresh();
        JsonElement element = find(split(path));
        return element == null ? null : element.deepCopy();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String type = "application/json";
        String answer;
        int status = 200;
        if (path.equals("/description.xml")) {
            answer = description();
            type = "text/xml";
        } else if (path.equals("/discovery")) {
            answer = discovery();
        } else if (path.equals("/api") || path.startsWith("/api/")) {
            JsonElement reply;
            try {
                reply = api(exchange.getRequestMethod(), path, body);
            } catch (RuntimeException e) {
                reply = error(901, path, "Internal error, " + e);
            }
            answer = gson.toJson(reply);
        } else {
            answer = "";
            status = 404;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized JsonElement api(String method, String path, String body) {
        refresh();
        List<String> parts = split(path);
        if (parts.size() == 1) {
            return method.equals("POST") ? pair(body) : error(1, "/", "unauthorized user");
        }
        String user = parts.get(1);
        List<String> rest = parts.subList(2, parts.size());
        String address = address(rest);
        if (!config().getAsJsonObject("whitelist").has(user)) {
            // Like a real bridge, anyone may read the short public configuration.
            boolean configPath = rest.isEmpty() ? user.equals("config") : rest.equals(Arrays.asList("config"));
            if (method.equals("GET") && configPath) {
                return publicConfig();
            }
            return error(1, address, "unauthorized user");
        }
        if (method.equals("GET")) {
            return read(rest, address);
        } else if (method.equals("PUT")) {
            return put(rest, address, body);
        } else if (method.equals("POST")) {
            return post(rest, address, body, user);
        } else if (method.equals("DELETE")) {
            return delete(rest, address);
        }
        return error(4, address, "method, " + method + ", not available for resource, " + address);
    }

    /** POST /api {"devicetype": ...}: a new user, but only while the link button is pressed. */
    private JsonElement pair(String body) {
        JsonObject request = object(body);
        if (request == null) {
            return error(2, "", "body contains invalid json");
        }
        if (!request.has("devicetype")) {
            return error(5, "/", "invalid/missing parameters in body");
        }
        if (System.currentTimeMillis() > linkButtonUntil) {
            return error(101, "", "link button not pressed");
        }
        String user = UUID.randomUUID().toString().replace("-", "");
        JsonObject entry = new JsonObject();
        entry.addProperty("last use date", now(ZoneOffset.UTC));
        entry.addProperty("create date", now(ZoneOffset.UTC));
        entry.add("name", request.get("devicetype"));
        config().getAsJsonObject("whitelist").add(user, entry);
        JsonObject success = new JsonObject();
        success.addProperty("username", user);
        return wrap("success", success);
    }

    private JsonElement read(List<String> rest, String address) {
        JsonElement element = find(rest);
        if (element == null) {
            return error(3, address, "resource, " + address + ", not available");
        }
        element = element.deepCopy();
        // Group "0" (all lights) is only answered on its own, and a scene's light states only
        // with the single scene, as on a real bridge.
        if (rest.isEmpty()) {
            JsonObject full = element.getAsJsonObject();
            full.getAsJsonObject("groups").remove("0");
            withoutLightStates(full.getAsJsonObject("scenes"));
        } else if (rest.size() == 1 && rest.get(0).equals("groups")) {
            element.getAsJsonObject().remove("0");
        } else if (rest.size() == 1 && rest.get(0).equals("scenes")) {
            withoutLightStates(element.getAsJsonObject());
        }
        return element;
    }

    private JsonElement put(List<String> rest, String address, String body) {
        JsonObject changes = object(body);
        if (changes == null) {
            return error(2, address, "body contains invalid json");
        }
        JsonElement found = find(rest);
        if (found == null || !found.isJsonObject()) {
            return error(3, address, "resource, " + address + ", not available");
        }
        if (rest.size() < 2 && !address.equals("/config")) {
            return error(4, address, "method, PUT, not available for resource, " + address);
        }
        JsonObject target = found.getAsJsonObject();
        String type = rest.get(0);
        JsonArray answer = new JsonArray();
        if (type.equals("lights") && rest.size() == 3 && rest.get(2).equals("state")) {
            for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
                if (setState(target, change.getKey(), change.getValue())) {
                    answer.add(success(address + "/" + change.getKey(), change.getValue()));
                } else {
                    answer.add(error(6, address + "/" + change.getKey(), "parameter, " + change.getKey() + ", not available").get(0));
                }
            }
        } else if (type.equals("groups") && rest.size() == 3 && rest.get(2).equals("action")) {
            JsonObject group = find(rest.subList(0, 2)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
                if (change.getKey().equals("scene") && !recall(group, change.getValue().getAsString())) {
                    answer.add(error(7, address + "/scene", "invalid value, " + change.getValue().getAsString() + ", for parameter, scene").get(0));
                    continue;
                }
                if (!change.getKey().equals("scene")) {
                    for (JsonElement id : group.getAsJsonArray("lights")) {
                        JsonObject light = light(id.getAsString());
                        if (light != null) {
                            setState(light, change.getKey(), change.getValue());
                        }
                    }
                    setState(target, change.getKey(), change.getValue());
                }
                answer.add(success(address + "/" + change.getKey(), change.getValue()));
            }
        } else {
            for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
                // Like a real bridge, it takes only the ZigBee channels 11, 15, 20 and 25.
                if (address.equals("/config") && change.getKey().equals("zigbeechannel")
                        && !Arrays.asList("11", "15", "20", "25").contains(change.getValue().toString())) {
                    answer.add(error(7, address + "/zigbeechannel", "invalid value, " + change.getValue() + ", for parameter, zigbeechannel").get(0));
                    continue;
                }
                if (!change.getKey().equals("storelightstate")) {
                    target.add(change.getKey(), change.getValue());
                }
                answer.add(success(address + "/" + change.getKey(), change.getValue()));
            }
            if (type.equals("scenes") && rest.size() == 2) {
                JsonElement store = changes.get("storelightstate");
                target.add("lightstates", captureStates(target, store != null && store.getAsBoolean()));
                target.addProperty("lastupdated", now(ZoneOffset.UTC));
            } else if (type.equals("sensors") && rest.size() == 3 && rest.get(2).equals("state")) {
                target.addProperty("lastupdated", now(ZoneOffset.UTC));
            } else if (type.equals("sensors") && rest.size() == 3 && rest.get(2).equals("config")
                    && changes.has("lat") && changes.has("long")) {
                // A daylight sensor is configured once it knows where it is.
                target.addProperty("configured", true);
            }
        }
        return answer;
    }

    private JsonElement post(List<String> rest, String address, String body, String user) {
        // POST on /lights is refused with error 4. A real bridge takes that request and starts a
        // search for new lights.
        if (rest.size() != 1 || rest.get(0).equals("config") || rest.get(0).equals("lights")) {
            return error(4, address, "method, POST, not available for resource, " + address);
        }
        String type = rest.get(0);
        JsonObject collection = state.getAsJsonObject(type);
        if (collection == null) {
            return error(3, address, "resource, " + address + ", not available");
        }
        JsonObject item = object(body);
        if (item == null) {
            return error(2, address, "body contains invalid json");
        }
        for (String key : required(type)) {
            if (!item.has(key)) {
                return error(5, address, "invalid/missing parameters in body");
            }
        }
        String id = type.equals("scenes") ? Long.toString(random.nextLong() & Long.MAX_VALUE, 36) : nextId(collection);
        String created = now(ZoneOffset.UTC);
        if (type.equals("groups")) {
            setDefault(item, "name", new JsonPrimitive("Group " + id));
            setDefault(item, "type", new JsonPrimitive("LightGroup"));
            JsonArray lights = item.getAsJsonArray("lights");
            JsonObject first = lights.size() > 0 ? light(lights.get(0).getAsString()) : null;
            JsonObject action = first != null ? first.deepCopy() : new JsonObject();
            action.remove("mode");
            action.remove("reachable");
            setDefault(item, "action", action);
        } else if (type.equals("scenes")) {
            setDefault(item, "type", new JsonPrimitive("LightScene"));
            item.addProperty("owner", user);
            setDefault(item, "recycle", new JsonPrimitive(false));
            setDefault(item, "locked", new JsonPrimitive(false));
            setDefault(item, "appdata", new JsonObject());
            setDefault(item, "picture", new JsonPrimitive(""));
            item.addProperty("lastupdated", created);
            item.addProperty("version", 2);
            setDefault(item, "lightstates", captureStates(item, true));
        } else if (type.equals("sensors")) {
            setDefault(item, "state", new JsonObject());
            setDefault(item.getAsJsonObject("state"), "lastupdated", new JsonPrimitive("none"));
            setDefault(item, "config", new JsonObject());
            setDefault(item.getAsJsonObject("config"), "on", new JsonPrimitive(true));
            setDefault(item.getAsJsonObject("config"), "reachable", new JsonPrimitive(true));
        } else if (type.equals("rules")) {
            item.addProperty("owner", user);
            item.addProperty("created", created);
            item.addProperty("lasttriggered", "none");
            item.addProperty("timestriggered", 0);
            setDefault(item, "status", new JsonPrimitive("enabled"));
            setDefault(item, "recycle", new JsonPrimitive(false));
        } else if (type.equals("schedules")) {
            item.addProperty("created", created);
            setDefault(item, "status", new JsonPrimitive("enabled"));
        }
        collection.add(id, item);
        JsonObject success = new JsonObject();
        success.addProperty("id", id);
        return wrap("success", success);
    }

    private JsonElement delete(List<String> rest, String address) {
        if (rest.size() < 2 || rest.equals(Arrays.asList("groups", "0"))) {
            return error(4, address, "method, DELETE, not available for resource, " + address);
        }
        JsonElement parent = find(rest.subList(0, rest.size() - 1));
        String id = rest.get(rest.size() - 1);
        if (parent == null || !parent.isJsonObject() || !parent.getAsJsonObject().has(id)) {
            return error(3, address, "resource, " + address + ", not available");
        }
        parent.getAsJsonObject().remove(id);
        return wrap("success", new JsonPrimitive(address + " deleted"));
    }

    /**
     * Sets one key of a light state, with the *_inc keys added to the current value, the values
     * kept in the lamp's range and the colour mode following the colour keys. False when the
     * light has no such key (e.g. a colour on a colour temperature light).
     */
    private boolean setState(JsonObject lightState, String key, JsonElement value) {
        // transitiontime is accepted and ignored, so every change takes effect at once, whereas a
        // real bridge fades the light to its new state over transitiontime tenths of a second.
        if (key.equals("transitiontime")) {
            return true;
        }
        String base = key.endsWith("_inc") ? key.substring(0, key.length() - 4) : key;
        if (!lightState.has(base)) {
            return false;
        }
        if (base.equals("xy")) {
            JsonArray xy = new JsonArray();
            for (int i = 0; i < 2; i++) {
                double start = key.equals(base) ? 0 : lightState.getAsJsonArray("xy").get(i).getAsDouble();
                xy.add(Math.max(0, Math.min(1, start + value.getAsJsonArray().get(i).getAsDouble())));
            }
            lightState.add("xy", xy);
        } else if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            int number = value.getAsInt() + (key.equals(base) ? 0 : lightState.get(base).getAsInt());
            if (base.equals("hue")) {
                number = (number % 65536 + 65536) % 65536;
            } else if (base.equals("bri")) {
                number = Math.max(1, Math.min(254, number));
            } else if (base.equals("sat")) {
                number = Math.max(0, Math.min(254, number));
            } else if (base.equals("ct")) {
                number = Math.max(153, Math.min(500, number));
            }
            lightState.addProperty(base, number);
        } else {
            lightState.add(base, value);
        }
        if (base.equals("hue") || base.equals("sat")) {
            lightState.addProperty("colormode", "hs");
        } else if (base.equals("xy") || base.equals("ct")) {
            lightState.addProperty("colormode", base);
        }
        return true;
    }

    /** Recalls a scene on a group's lights ("0": all of the scene's lights). */
    private boolean recall(JsonObject group, String sceneId) {
        JsonObject scene = state.getAsJsonObject("scenes").getAsJsonObject(sceneId);
        if (scene == null) {
            return false;
        }
        JsonArray members = group.getAsJsonArray("lights");
        for (Map.Entry<String, JsonElement> lightState : scene.getAsJsonObject("lightstates").entrySet()) {
            JsonObject light = light(lightState.getKey());
            if (light != null && members.contains(new JsonPrimitive(lightState.getKey()))) {
                for (Map.Entry<String, JsonElement> value : lightState.getValue().getAsJsonObject().entrySet()) {
                    setState(light, value.getKey(), value.getValue());
                }
            }
        }
        return true;
    }

    /** The scene's light states: the lights' current ones where all is set or none is stored yet. */
    private JsonObject captureStates(JsonObject scene, boolean all) {
        JsonObject old = scene.getAsJsonObject("lightstates");
        JsonObject states = new JsonObject();
        for (JsonElement id : scene.getAsJsonArray("lights")) {
            JsonObject light = light(id.getAsString());
            if (!all && old != null && old.has(id.getAsString())) {
                states.add(id.getAsString(), old.get(id.getAsString()));
            } else if (light != null) {
                JsonObject captured = new JsonObject();
                captured.add("on", light.get("on"));
                captured.add("bri", light.get("bri"));
                String mode = light.has("colormode") ? light.get("colormode").getAsString() : "";
                for (String key : mode.equals("hs") ? new String[]{"hue", "sat"} : new String[]{mode}) {
                    if (light.has(key)) {
                        captured.add(key, light.get(key).deepCopy());
                    }
                }
                states.add(id.getAsString(), captured);
            }
        }
        return states;
    }

    /** Keys a new resource of this type must have. */
    private static String[] required(String type) {
        if (type.equals("rules")) {
            return new String[]{"conditions", "actions"};
        } else if (type.equals("schedules")) {
            return new String[]{"command", "localtime"};
        } else if (type.equals("sensors")) {
            return new String[]{"name", "modelid", "swversion", "type", "uniqueid", "manufacturername"};
        } else if (type.equals("groups")) {
            return new String[]{"lights"};
        } else if (type.equals("scenes")) {
            return new String[]{"name", "lights"};
        }
        return new String[0];
    }

    /** Brings the derived values up to date: clock, link button, group "0" and the groups' on state. */
    private void refresh() {
        JsonObject config = config();
        config.addProperty("UTC", now(ZoneOffset.UTC));
        config.addProperty("localtime", now(ZoneId.of(config.get("timezone").getAsString())));
        config.addProperty("linkbutton", System.currentTimeMillis() < linkButtonUntil);
        JsonArray all = new JsonArray();
        for (String id : state.getAsJsonObject("lights").keySet()) {
            all.add(id);
        }
        JsonObject groups = state.getAsJsonObject("groups");
        groups.getAsJsonObject("0").add("lights", all);
        for (Map.Entry<String, JsonElement> group : groups.entrySet()) {
            int on = 0;
            JsonArray lights = group.getValue().getAsJsonObject().getAsJsonArray("lights");
            for (JsonElement id : lights) {
                JsonObject light = light(id.getAsString());
                if (light != null && light.get("on").getAsBoolean()) {
                    on++;
                }
            }
            JsonObject groupState = new JsonObject();
            groupState.addProperty("all_on", on > 0 && on == lights.size());
            groupState.addProperty("any_on", on > 0);
            group.getValue().getAsJsonObject().add("state", groupState);
        }
    }

    private JsonObject publicConfig() {
        JsonObject config = config();
        JsonObject open = new JsonObject();
        for (String key : new String[]{"name", "datastoreversion", "swversion", "apiversion", "mac", "bridgeid",
                "factorynew", "replacesbridgeid", "modelid", "starterkitid"}) {
            open.add(key, config.get(key));
        }
        return open;
    }

    private synchronized String discovery() {
        JsonObject bridge = new JsonObject();
        bridge.addProperty("id", config().get("bridgeid").getAsString().toLowerCase());
        bridge.addProperty("internalipaddress", "127.0.0.1");
        bridge.addProperty("port", getPort());
        JsonArray bridges = new JsonArray();
        bridges.add(bridge);
        return gson.toJson(bridges);
    }

    private synchronized String description() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
                + "<URLBase>http://127.0.0.1:" + getPort() + "/</URLBase>\n"
                + "<device>\n"
                + "<deviceType>urn:schemas-upnp-org:device:Basic:1</deviceType>\n"
                + "<friendlyName>" + config().get("name").getAsString() + " (127.0.0.1)</friendlyName>\n"
                + "<manufacturer>Signify</manufacturer>\n"
                + "<modelName>Philips hue bridge 2015</modelName>\n"
                + "<modelNumber>" + config().get("modelid").getAsString() + "</modelNumber>\n"
                + "<serialNumber>" + serial() + "</serialNumber>\n"
                + "<UDN>uuid:" + udn() + "</UDN>\n"
                + "</device>\n"
                + "</root>\n";
    }

    /** Answers each SSDP M-SEARCH for a root device, a basic device, this bridge or ssdp:all. */
    private void answerSearches(DatagramSocket socket) {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String request = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                String target = null;
                for (String line : request.split("\r?\n")) {
                    if (line.regionMatches(true, 0, "ST:", 0, 3)) {
                        target = line.substring(3).trim();
                    }
                }
                String reply = request.startsWith("M-SEARCH") && request.contains("ssdp:discover") && target != null
                        ? searchReply(target) : null;
                if (reply != null) {
                    byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(bytes, bytes.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed by stop(), or one datagram lost: the loop condition decides
            }
        }
    }

    /** The search response for a search target, or null when the target is not this bridge. */
    private synchronized String searchReply(String target) {
        if (target.equals("ssdp:all")) {
            target = "upnp:rootdevice";
        } else if (!target.equals("upnp:rootdevice") && !target.equalsIgnoreCase("urn:schemas-upnp-org:device:basic:1")
                && !target.equals("uuid:" + udn())) {
            return null;
        }
        return "HTTP/1.1 200 OK\r\n"
                + "HOST: 239.255.255.250:1900\r\n"
                + "EXT:\r\n"
                + "CACHE-CONTROL: max-age=100\r\n"
                + "LOCATION: http://127.0.0.1:" + getPort() + "/description.xml\r\n"
                + "SERVER: Linux/3.14.0 UPnP/1.0 IpBridge/" + config().get("apiversion").getAsString() + "\r\n"
                + "hue-bridgeid: " + config().get("bridgeid").getAsString() + "\r\n"
                + "ST: " + target + "\r\n"
                + "USN: uuid:" + udn() + (target.startsWith("uuid:") ? "" : "::" + target) + "\r\n"
                + "\r\n";
    }

    private String serial() {
        return config().get("mac").getAsString().replace(":", "");
    }

    private String udn() {
        return "2f402f80-da50-11e1-9b23-" + serial();
    }

    private JsonObject config() {
        return state.getAsJsonObject("config");
    }

    /** A light's state object, or null for an unknown light. */
    private JsonObject light(String id) {
        JsonObject light = state.getAsJsonObject("lights").getAsJsonObject(id);
        return light == null ? null : light.getAsJsonObject("state");
    }

    private JsonElement find(List<String> path) {
        JsonElement element = state;
        for (String key : path) {
            if (!element.isJsonObject() || !element.getAsJsonObject().has(key)) {
                return null;
            }
            element = element.getAsJsonObject().get(key);
        }
        return element;
    }

    /** The lowest free numeric id, as the bridge hands out. */
    private static String nextId(JsonObject collection) {
        int id = 1;
        while (collection.has(Integer.toString(id))) {
            id++;
        }
        return Integer.toString(id);
    }

    private static void withoutLightStates(JsonObject scenes) {
        for (Map.Entry<String, JsonElement> scene : scenes.entrySet()) {
            scene.getValue().getAsJsonObject().remove("lightstates");
        }
    }

    private static void setDefault(JsonObject object, String key, JsonElement value) {
        if (!object.has(key)) {
            object.add(key, value);
        }
    }

    /** The body as a JSON object, or null when it is not one. */
    private static JsonObject object(String body) {
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject success(String address, JsonElement value) {
        JsonObject change = new JsonObject();
        change.add(address, value);
        JsonObject success = new JsonObject();
        success.add("success", change);
        return success;
    }

    private static JsonArray error(int type, String address, String description) {
        JsonObject error = new JsonObject();
        error.addProperty("type", type);
        error.addProperty("address", address);
        error.addProperty("description", description);
        return wrap("error", error);
    }

    private static JsonArray wrap(String key, JsonElement value) {
        JsonObject entry = new JsonObject();
        entry.add(key, value);
        JsonArray array = new JsonArray();
        array.add(entry);
        return array;
    }

    private static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts;
    }

    private static String address(List<String> parts) {
        return parts.isEmpty() ? "/" : "/" + String.join("/", parts);
    }

    private static String now(ZoneId zone) {
        return LocalDateTime.now(zone).format(TIME);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Starts the stand-in alone: java bridgestandin.BridgeStandIn [httpPort [ssdpPort]] (0 or none:
     * a free port), from the project root. Each line typed on standard input presses the link button.
     */
    public static void main(String[] args) throws IOException {
        BridgeStandIn bridge = new BridgeStandIn();
        bridge.start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Bridge stand-in: http://127.0.0.1:" + bridge.getPort() + "/api, SSDP on UDP 127.0.0.1:"
                + bridge.getSsdpPort() + ". Press Enter to press the link button.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        while (in.readLine() != null) {
            bridge.pressLinkButton();
            System.out.println("Link button pressed");
        }
    }
}
