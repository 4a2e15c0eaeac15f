// Stands in for the light-bridge SDK, which no package registry serves: a rule of the bridge.
package com.philips.lighting.hue.sdk.wrapper.domain.resource;

import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.BridgeResource;

import org.json.JSONObject;

/** A rule at /rules/&lt;id&gt;. */
public class Rule extends BridgeResource {
    public Rule(Bridge bridge, String identifier, JSONObject json) {
        super(bridge, "rules", identifier, json);
    }
}
