// Stands in for the light-bridge SDK, which no package registry serves: what happened to the cached bridge state.
package com.philips.lighting.hue.sdk.wrapper.connection;

/** Reported to each BridgeStateUpdatedCallback. */
public enum BridgeStateUpdatedEvent {
    /** The full state was loaded for the first time after connecting. */
    INITIALIZED
}
