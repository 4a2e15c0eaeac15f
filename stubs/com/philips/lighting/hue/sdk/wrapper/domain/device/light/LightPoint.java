// Stands in for the light-bridge SDK, which no package registry serves: a light of the bridge.
package com.philips.lighting.hue.sdk.wrapper.domain.device.light;

import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.BridgeResource;
import com.philips.lighting.hue.sdk.wrapper.domain.device.DeviceInfo;

import org.json.JSONObject;

/** A light at /lights/&lt;id&gt;, or a light of a scene with the state the scene gives it. */
public class LightPoint extends BridgeResource {
    public LightPoint(Bridge bridge, String identifier, JSONObject json) {
        super(bridge, "lights", identifier, json);
    }

    public LightState getLightState() {
        return new LightStateImpl(json.optJSONObject("state"));
    }

    /** Sends the state to the light: PUT /lights/&lt;id&gt;/state. */
    public void updateState(LightState state) {
        bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut(getPath() + "/state", state.toString(), null);
    }

    /** The bridge's type name, e.g. "Extended color light". */
    public String getLightType() {
        return json.optString("type");
    }

    public DeviceInfo getLightConfiguration() {
        return new DeviceInfo(json);
    }

    public DeviceInfo getConfiguration() {
        return new DeviceInfo(json);
    }

    public DeviceInfo getInfo() {
        return new DeviceInfo(json);
    }
}
