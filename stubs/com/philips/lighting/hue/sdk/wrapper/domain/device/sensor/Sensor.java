// Stands in for the light-bridge SDK, which no package registry serves: a sensor of the bridge.
package com.philips.lighting.hue.sdk.wrapper.domain.device.sensor;

import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.BridgeResource;
import com.philips.lighting.hue.sdk.wrapper.domain.device.DeviceInfo;

import org.json.JSONObject;

/** A sensor at /sensors/&lt;id&gt;: a switch, a motion or light sensor, or a software one. */
public class Sensor extends BridgeResource {
    public Sensor(Bridge bridge, String identifier, JSONObject json) {
        super(bridge, "sensors", identifier, json);
    }

    /** The bridge's type name, e.g. ZLLSwitch, ZLLPresence, Daylight, CLIPGenericStatus. */
    public String getSensorType() {
        return json.optString("type");
    }

    public DeviceInfo getInfo() {
        return new DeviceInfo(json);
    }
}
