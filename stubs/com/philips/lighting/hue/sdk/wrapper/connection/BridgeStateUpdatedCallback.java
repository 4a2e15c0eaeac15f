// Stands in for the light-bridge SDK, which no package registry serves: the listener of the cached bridge state.
package com.philips.lighting.hue.sdk.wrapper.connection;

import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;

/** Receives state events, on the SDK's worker thread. */
public interface BridgeStateUpdatedCallback {
    void onBridgeStateUpdated(Bridge bridge, BridgeStateUpdatedEvent event);
}
