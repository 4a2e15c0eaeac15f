// Stands in for the light-bridge SDK, which no package registry serves: the store of bridges this device has connected to.
package com.philips.lighting.hue.sdk.wrapper.knownbridges;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridges this device has connected to, with the username each gave it, kept as a JSON array
 * in the file the system property hue.knownbridges names (default knownbridges.json in the working
 * directory). The order is the order in which bridges were first stored.
 */
public final class KnownBridges {
    private static final String TAG = "KnownBridges";

    private KnownBridges() {
    }

    public static synchronized List<KnownBridge> getAll() {
        List<KnownBridge> all = new ArrayList<>();
        JSONArray entries = read();
        for (int i = 0; i < entries.length(); i++) {
            all.add(new KnownBridge(entries.optJSONObject(i)));
        }
        return all;
    }

    public static synchronized void forgetBridge(String uniqueId) {
        JSONArray kept = new JSONArray();
        for (KnownBridge known : getAll()) {
            if (!known.getUniqueId().equals(uniqueId)) {
                kept.put(known.json);
            }
        }
        write(kept);
    }

    /** The username the bridge with this unique id gave this device, or null. */
    public static synchronized String retrieveWhitelistEntry(String bridgeId) {
        for (KnownBridge known : getAll()) {
            if (known.getUniqueId().equals(bridgeId)) {
                return known.json.optString("userName", null);
            }
        }
        return null;
    }

    /** Records a connection: the bridge's entry is updated in its place, or added at the end. */
    public static synchronized void store(String ipAddress, String uniqueId, String name, String userName) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("ipAddress", ipAddress);
        entry.put("uniqueId", uniqueId);
        entry.put("name", name);
        entry.put("lastConnected", System.currentTimeMillis());
        entry.put("userName", userName);
        JSONArray entries = new JSONArray();
        boolean stored = false;
        for (KnownBridge known : getAll()) {
            boolean same = known.getUniqueId().equals(uniqueId);
            entries.put(same ? new JSONObject(entry) : known.json);
            stored |= same;
        }
        if (!stored) {
            entries.put(new JSONObject(entry));
        }
        write(entries);
    }

    private static File file() {
        return new File(System.getProperty("hue.knownbridges", "knownbridges.json"));
    }

    private static JSONArray read() {
        try {
            return new JSONArray(new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONArray();
        }
    }

    private static void write(JSONArray entries) {
        try {
            Files.write(file().toPath(), entries.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "Could not store the known bridges: " + e);
        }
    }
}
