// Stands in for the light-bridge SDK, which no package registry serves: a schedule of the bridge.
package com.philips.lighting.hue.sdk.wrapper.domain.resource;

import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.BridgeResource;
import com.philips.lighting.hue.sdk.wrapper.domain.clip.ClipAction;

import org.json.JSONObject;

import java.util.Locale;

/** A schedule at /schedules/&lt;id&gt;. */
public class Schedule extends BridgeResource {
    public Schedule(Bridge bridge, String identifier, JSONObject json) {
        super(bridge, "schedules", identifier, json);
    }

    /** The bridge's localtime text as it sends it, e.g. W124/T07:30:00 or PT00:00:10. */
    public String getLocalTime() {
        return json.optString("localtime", json.optString("time"));
    }

    /** ENABLED or DISABLED. */
    public String getStatus() {
        return json.optString("status").toUpperCase(Locale.US);
    }

    public ClipAction getClipAction() {
        return new ClipAction(bridge, json.optJSONObject("command"));
    }
}
