// Stands in for the light-bridge SDK, which no package registry serves: a bridge this device has connected to.
package com.philips.lighting.hue.sdk.wrapper.knownbridges;

import org.json.JSONObject;

import java.util.Date;

/** One entry of the KnownBridges file. */
public class KnownBridge {
    final JSONObject json;

    KnownBridge(JSONObject json) {
        this.json = json;
    }

    public String getIpAddress() {
        return json.optString("ipAddress");
    }

    public String getUniqueId() {
        return json.optString("uniqueId");
    }

    public String getName() {
        return json.optString("name");
    }

    public Date getLastConnected() {
        return new Date(json.optLong("lastConnected"));
    }
}
