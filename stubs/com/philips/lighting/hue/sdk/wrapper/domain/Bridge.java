// Stands in for the light-bridge SDK, which no package registry serves: a light bridge on the local network.
package com.philips.lighting.hue.sdk.wrapper.domain;

import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnection;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionCallback;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeResponseCallback;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeStateUpdatedCallback;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeStateUpdatedEvent;
import com.philips.lighting.hue.sdk.wrapper.connection.ConnectionEvent;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.knownbridges.KnownBridge;
import com.philips.lighting.hue.sdk.wrapper.knownbridges.KnownBridges;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A bridge, reached over its HTTP/JSON API through its LOCAL BridgeConnection.
 *
 * <p>connect() tries the username KnownBridges holds for the address. Without one, or when the
 * bridge refuses it (error 1, NOT_AUTHENTICATED), it pairs with POST /api {"devicetype": ...};
 * while the link button is not pressed (error 101) it reports LINK_BUTTON_NOT_PRESSED once and
 * tries again every second until it is paired or disconnect() is called. It then loads the full
 * state (GET /api/&lt;user&gt;), stores the bridge in KnownBridges and reports CONNECTED,
 * AUTHENTICATED and INITIALIZED, in that order, with isConnected() and the state already set. A
 * bridge that does not answer gives COULD_NOT_CONNECT; any other refusal goes to
 * onConnectionError. The heartbeat reloads the state and reports CONNECTION_LOST and
 * CONNECTION_RESTORED.
 *
 * <p>Decisions: the bridge's unique id is config.bridgeid and its name config.name. Timers are the
 * schedules whose localtime is relative ("PT..", "R/PT.."), listed by getTimers() and, as
 * schedules, by getSchedules() too. A scene is recalled with PUT /groups/&lt;its group, else
 * 0&gt;/action {"scene": id}. A write that succeeds reloads the state before its callback (see
 * BridgeConnection).
 *
 * <p>All this work runs on the SDK's worker thread (see BridgeConnection), where every callback is
 * delivered.
 */
public class Bridge {
    private static final long PAIRING_RETRY_MS = 1000;

    private final String deviceType;
    private final String ipAddress;
    private final BridgeConnectionCallback connectionCallback;
    private final List<BridgeStateUpdatedCallback> stateCallbacks;
    private final BridgeConnection connection;
    private volatile BridgeState state = new BridgeState(this, new JSONObject());
    private volatile boolean connected;
    private volatile boolean disconnected;

    Bridge(String deviceType, String ipAddress, BridgeConnectionCallback connectionCallback,
           List<BridgeStateUpdatedCallback> stateCallbacks) {
        this.deviceType = deviceType;
        this.ipAddress = ipAddress;
        this.connectionCallback = connectionCallback;
        this.stateCallbacks = new ArrayList<>(stateCallbacks);
        connection = new BridgeConnection(ipAddress, new Runnable() {
            @Override
            public void run() {
                heartbeat();
            }
        });
    }

    public void connect() {
        disconnected = false;
        BridgeConnection.handler().post(new Runnable() {
            @Override
            public void run() {
                connection.getConnectionOptions().setUserName(storedUserName());
                authenticate(true);
            }
        });
    }

    public void disconnect() {
        disconnected = true;
        connected = false;
        connection.getHeartbeatManager().stopAllHeartbeats();
        BridgeConnection.handler().post(new Runnable() {
            @Override
            public void run() {
                connectionCallback.onConnectionEvent(connection, ConnectionEvent.DISCONNECTED);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public BridgeState getBridgeState() {
        return state;
    }

    public BridgeConfiguration getBridgeConfiguration() {
        return state.getBridgeConfiguration();
    }

    public BridgeConnection getBridgeConnection(BridgeConnectionType connectionType) {
        return connection;
    }

    /** The bridge's unique id (config.bridgeid); empty until the state is loaded. */
    public String getIdentifier() {
        return state.getBridgeConfiguration().json.optString("bridgeid");
    }

    /** Deletes a scene, schedule or rule: DELETE /&lt;collection&gt;/&lt;id&gt;. */
    public void deleteResource(BridgeResource resource, BridgeResponseCallback callback) {
        request("DELETE", resource.getPath(), null, callback);
    }

    /** Deletes a sensor: DELETE /sensors/&lt;id&gt;. */
    public void deleteDevice(BridgeResource device, BridgeResponseCallback callback) {
        request("DELETE", device.getPath(), null, callback);
    }

    /** Sends a request that changes the bridge and answers with its ReturnCode. */
    public void request(String method, String path, String body, final BridgeResponseCallback callback) {
        connection.request(method, path, body, new RequestCallback() {
            @Override
            public void onCallback(List<HueError> errors, HueHTTPResponse response) {
                callback.handleCallback(Bridge.this, response.getReturnCode(), response.getClipResponses(), errors);
            }
        });
    }

    /** The username stored for this address, or null. */
    private String storedUserName() {
        for (KnownBridge known : KnownBridges.getAll()) {
            if (known.getIpAddress().equals(ipAddress)) {
                return KnownBridges.retrieveWhitelistEntry(known.getUniqueId());
            }
        }
        return null;
    }

    /** Pairs when there is no username, then loads the state and reports the connection. */
    private void authenticate(final boolean firstAttempt) {
        if (disconnected) {
            return;
        }
        if (connection.getConnectionOptions().getUserName() == null) {
            HueHTTPResponse response = connection.send("POST", "/api", "{\"devicetype\":" + JSONObject.quote(deviceType) + "}");
            String userName;
            try {
                userName = new JSONArray(response.getBody()).getJSONObject(0).getJSONObject("success").getString("username");
            } catch (JSONException e) {
                userName = null;
            }
            if (userName == null) {
                if (hasError(response, 101)) {
                    if (firstAttempt) {
                        report(ConnectionEvent.LINK_BUTTON_NOT_PRESSED);
                    }
                    BridgeConnection.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            authenticate(false);
                        }
                    }, PAIRING_RETRY_MS);
                } else {
                    refused(response);
                }
                return;
            }
            connection.getConnectionOptions().setUserName(userName);
        }
        HueHTTPResponse response = connection.send("GET", "", null);
        if (!load(response)) {
            if (hasError(response, 1)) {
                connection.getConnectionOptions().setUserName(null);
                report(ConnectionEvent.NOT_AUTHENTICATED);
                authenticate(true);
            } else {
                refused(response);
            }
            return;
        }
        KnownBridges.store(ipAddress, getIdentifier(), state.getBridgeConfiguration().json.optString("name"),
                connection.getConnectionOptions().getUserName());
        connected = true;
        report(ConnectionEvent.CONNECTED);
        report(ConnectionEvent.AUTHENTICATED);
        for (BridgeStateUpdatedCallback callback : stateCallbacks) {
            callback.onBridgeStateUpdated(this, BridgeStateUpdatedEvent.INITIALIZED);
        }
    }

    /** COULD_NOT_CONNECT when the bridge did not answer, else its errors. */
    private void refused(HueHTTPResponse response) {
        if (response.getReturnCode() == ReturnCode.NETWORK_ERROR) {
            report(ConnectionEvent.COULD_NOT_CONNECT);
        } else {
            connectionCallback.onConnectionError(connection, response.getErrors());
        }
    }

    /** Reloads the state; a change of reachability is reported as lost or restored. */
    private void heartbeat() {
        if (disconnected || connection.getConnectionOptions().getUserName() == null) {
            return;
        }
        boolean loaded = load(connection.send("GET", "", null));
        if (loaded != connected) {
            connected = loaded;
            report(loaded ? ConnectionEvent.CONNECTION_RESTORED : ConnectionEvent.CONNECTION_LOST);
        }
    }

    /** Makes the full state in this answer the cached state; false when it holds none. */
    private boolean load(HueHTTPResponse response) {
        try {
            state = new BridgeState(this, new JSONObject(response.getBody()));
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private static boolean hasError(HueHTTPResponse response, int type) {
        for (HueError error : response.getErrors()) {
            if (error.type == type) {
                return true;
            }
        }
        return false;
    }

    private void report(ConnectionEvent event) {
        connectionCallback.onConnectionEvent(connection, event);
    }
}
