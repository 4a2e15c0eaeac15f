// Stands in for the light-bridge SDK, which no package registry serves: a timer of the bridge.
package com.philips.lighting.hue.sdk.wrapper.domain.resource;

import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;

import org.json.JSONObject;

/** A schedule with a relative local time ("PT..", "R/PT.."). */
public class Timer extends Schedule {
    public Timer(Bridge bridge, String identifier, JSONObject json) {
        super(bridge, identifier, json);
    }
}
