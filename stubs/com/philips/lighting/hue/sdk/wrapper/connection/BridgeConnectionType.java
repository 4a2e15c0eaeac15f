// Stands in for the light-bridge SDK, which no package registry serves: the way a bridge is reached.
package com.philips.lighting.hue.sdk.wrapper.connection;

/** How a bridge is reached: the app only talks to bridges on its own network. */
public enum BridgeConnectionType {
    LOCAL
}
