// Stands in for the light-bridge SDK, which no package registry serves: a group of lights of the bridge.
package com.philips.lighting.hue.sdk.wrapper.domain.resource;

import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.BridgeResource;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightState;

import org.json.JSONObject;

import java.util.List;

/** A group at /groups/&lt;id&gt;. */
public class Group extends BridgeResource {
    /** An empty group of no bridge. */
    public Group() {
        super(null, "groups", null, new JSONObject());
    }

    public Group(Bridge bridge, String identifier, JSONObject json) {
        super(bridge, "groups", identifier, json);
    }

    /** The group's light ids, as a new list the caller may change. */
    public List<String> getLightIds() {
        return strings(json.optJSONArray("lights"));
    }

    /** Sends the state to every light of the group: PUT /groups/&lt;id&gt;/action. */
    public void apply(LightState state) {
        bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut(getPath() + "/action", state.toString(), null);
    }
}
