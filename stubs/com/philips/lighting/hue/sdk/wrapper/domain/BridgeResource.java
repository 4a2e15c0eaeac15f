// Stands in for the light-bridge SDK, which no package registry serves: the common part of the bridge's resources.
package com.philips.lighting.hue.sdk.wrapper.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A resource at /&lt;collection&gt;/&lt;id&gt; of a bridge, holding its JSON as the bridge sent it. */
public class BridgeResource {
    protected final Bridge bridge;
    private final String collection;
    private final String identifier;
    protected volatile JSONObject json;

    public BridgeResource(Bridge bridge, String collection, String identifier, JSONObject json) {
        this.bridge = bridge;
        this.collection = collection;
        this.identifier = identifier;
        this.json = json;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return json.optString("name");
    }

    public boolean isOfType(DomainType type) {
        return type.collection.equals(collection);
    }

    /** The resource's path below /api/&lt;user&gt;. */
    protected String getPath() {
        return "/" + collection + "/" + identifier;
    }

    /** A JSON array of strings as a new, mutable list; empty for a missing array. */
    protected static List<String> strings(JSONArray array) {
        List<String> strings = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            strings.add(array.optString(i));
        }
        return strings;
    }
}
