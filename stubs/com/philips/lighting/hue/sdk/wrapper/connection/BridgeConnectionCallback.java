// Stands in for the light-bridge SDK, which no package registry serves: the listener of a bridge connection.
package com.philips.lighting.hue.sdk.wrapper.connection;

import com.philips.lighting.hue.sdk.wrapper.domain.HueError;

import java.util.List;

/** Receives connection events and errors, on the SDK's worker thread. */
public interface BridgeConnectionCallback {
    void onConnectionEvent(BridgeConnection connection, ConnectionEvent connectionEvent);

    /** The bridge refused the pairing or the state load for a reason other than those of the events. */
    void onConnectionError(BridgeConnection connection, List<HueError> errors);
}
