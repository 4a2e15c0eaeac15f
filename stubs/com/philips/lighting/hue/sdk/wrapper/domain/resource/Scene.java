// Stands in for the light-bridge SDK, which no package registry serves: a scene of the bridge.
package com.philips.lighting.hue.sdk.wrapper.domain.resource;

import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeResponseCallback;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.BridgeResource;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.domain.ReturnCode;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightPoint;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** A scene at /scenes/&lt;id&gt;. The full state lists its lights; fetch() adds their states. */
public class Scene extends BridgeResource {
    public Scene(Bridge bridge, String identifier, JSONObject json) {
        super(bridge, "scenes", identifier, json);
    }

    /** The scene format version; 1 when the bridge does not say. */
    public Integer getVersion() {
        return json.optInt("version", 1);
    }

    public List<String> getLightIds() {
        return strings(json.optJSONArray("lights"));
    }

    /** The scene's lights, each with the state the scene gives it, once fetch() has loaded them; else null. */
    public List<LightPoint> getLights() {
        JSONObject lightStates = json.optJSONObject("lightstates");
        if (lightStates == null) {
            return null;
        }
        List<LightPoint> lights = new ArrayList<>();
        for (Iterator<String> ids = lightStates.keys(); ids.hasNext(); ) {
            String id = ids.next();
            lights.add(new LightPoint(bridge, id, new JSONObject(Collections.singletonMap("state", lightStates.opt(id)))));
        }
        return lights;
    }

    /** Recalls the scene on its group, or on all lights (group 0): PUT /groups/&lt;id&gt;/action {"scene": id}. */
    public void recall(BridgeResponseCallback callback) {
        bridge.request("PUT", "/groups/" + json.optString("group", "0") + "/action",
                "{\"scene\":" + JSONObject.quote(getIdentifier()) + "}", callback);
    }

    /** Loads the whole scene, light states included: GET /scenes/&lt;id&gt;. */
    public void fetch(final BridgeResponseCallback callback) {
        bridge.getBridgeConnection(BridgeConnectionType.LOCAL).doGet(getPath(), new RequestCallback() {
            @Override
            public void onCallback(List<HueError> errors, HueHTTPResponse response) {
                ReturnCode returnCode = response.getReturnCode();
                if (returnCode == ReturnCode.SUCCESS) {
                    try {
                        json = new JSONObject(response.getBody());
                    } catch (JSONException e) {
                        returnCode = ReturnCode.BRIDGE_ERROR;
                    }
                }
                callback.handleCallback(bridge, returnCode, response.getClipResponses(), errors);
            }
        });
    }
}
