// Stands in for the light-bridge SDK, which no package registry serves: the bridge's configuration.
package com.philips.lighting.hue.sdk.wrapper.domain;

import org.json.JSONObject;

/** The bridge's "config" resource, as loaded with the full state. */
public class BridgeConfiguration {
    final JSONObject json;

    BridgeConfiguration(JSONObject json) {
        this.json = json;
    }

    public String getModelIdentifier() {
        return json.optString("modelid");
    }

    public String getSwVersion() {
        return json.optString("swversion");
    }

    public NetworkConfiguration getNetworkConfiguration() {
        return new NetworkConfiguration();
    }

    public TimeConfiguration getTimeConfiguration() {
        return new TimeConfiguration();
    }

    /** The network part of the configuration; null for a value the bridge did not send. */
    public class NetworkConfiguration {
        public Boolean getDhcp() {
            return json.has("dhcp") ? json.optBoolean("dhcp") : null;
        }

        public Integer getZigbeeChannel() {
            return json.has("zigbeechannel") ? json.optInt("zigbeechannel") : null;
        }
    }

    /** The time part of the configuration. */
    public class TimeConfiguration {
        /** The bridge's local time as it sends it, e.g. 2024-05-01T07:30:00. */
        public String getLocalTime() {
            return json.optString("localtime");
        }
    }
}
