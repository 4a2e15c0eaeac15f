// Stands in for the light-bridge SDK, which no package registry serves: the command of a schedule.
package com.philips.lighting.hue.sdk.wrapper.domain.clip;

import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.BridgeResource;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightState;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightStateImpl;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Scene;

import org.json.JSONObject;

/** A schedule's "command": {"address": "/api/&lt;user&gt;/groups/1/action", "method": .., "body": {..}}. */
public class ClipAction {
    private final Bridge bridge;
    private final JSONObject command;

    public ClipAction(Bridge bridge, JSONObject command) {
        this.bridge = bridge;
        this.command = command != null ? command : new JSONObject();
    }

    public String getBody() {
        return body().toString();
    }

    /** The scene a {"scene": id} body recalls, or null for another body. */
    public Scene getBodyObjectAsScene() {
        String sceneId = body().optString("scene", null);
        return sceneId == null ? null : new Scene(bridge, sceneId, new JSONObject());
    }

    /** The light state the body sets, or null for a scene recall. */
    public LightState getBodyObjectAsLightState() {
        return body().has("scene") ? null : new LightStateImpl(body());
    }

    /** The resource the address names, read after its optional /api/&lt;user&gt; prefix. */
    public BridgeResource getResource() {
        String[] parts = command.optString("address").replaceFirst("^/api/[^/]+", "").split("/");
        return new BridgeResource(bridge, parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "", new JSONObject());
    }

    private JSONObject body() {
        JSONObject body = command.optJSONObject("body");
        return body != null ? body : new JSONObject();
    }
}
