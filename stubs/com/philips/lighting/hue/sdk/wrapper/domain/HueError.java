// Stands in for the light-bridge SDK, which no package registry serves: an error reported by a bridge.
package com.philips.lighting.hue.sdk.wrapper.domain;

/** One error entry of a bridge answer; type 0 is a request that got no answer from the bridge. */
public class HueError {
    final int type;
    private final String address;
    private final String description;

    public HueError(int type, String address, String description) {
        this.type = type;
        this.address = address;
        this.description = description;
    }

    @Override
    public String toString() {
        return "error " + type + " " + address + ": " + description;
    }
}
