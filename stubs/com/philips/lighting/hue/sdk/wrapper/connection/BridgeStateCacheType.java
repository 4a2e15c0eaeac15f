// Stands in for the light-bridge SDK, which no package registry serves: the part of the bridge state a heartbeat refreshes.
package com.philips.lighting.hue.sdk.wrapper.connection;

/** What a heartbeat reloads: the app only asks for the whole state. */
public enum BridgeStateCacheType {
    FULL_CONFIG
}
