// Stands in for the light-bridge SDK, which no package registry serves: the builder of a Bridge.
package com.philips.lighting.hue.sdk.wrapper.domain;

import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionCallback;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeStateUpdatedCallback;

import java.util.ArrayList;
import java.util.List;

/** Sets up a Bridge for an address; the app and device names become the pairing's devicetype. */
public class BridgeBuilder {
    private final String appName;
    private final String deviceName;
    private String ipAddress;
    private BridgeConnectionCallback connectionCallback;
    private final List<BridgeStateUpdatedCallback> stateCallbacks = new ArrayList<>();

    public BridgeBuilder(String appName, String deviceName) {
        this.appName = appName;
        this.deviceName = deviceName;
    }

    /** @param ipAddress the bridge's address; null gives COULD_NOT_CONNECT on connect() */
    public BridgeBuilder setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        return this;
    }

    /** LOCAL is the only connection type. */
    public BridgeBuilder setConnectionType(BridgeConnectionType connectionType) {
        return this;
    }

    public BridgeBuilder setBridgeConnectionCallback(BridgeConnectionCallback callback) {
        connectionCallback = callback;
        return this;
    }

    public BridgeBuilder addBridgeStateUpdatedCallback(BridgeStateUpdatedCallback callback) {
        stateCallbacks.add(callback);
        return this;
    }

    public Bridge build() {
        return new Bridge(appName + "#" + deviceName, ipAddress, connectionCallback, stateCallbacks);
    }
}
