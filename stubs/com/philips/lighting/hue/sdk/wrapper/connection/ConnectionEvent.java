// Stands in for the light-bridge SDK, which no package registry serves: the events of a bridge connection.
package com.philips.lighting.hue.sdk.wrapper.connection;

/**
 * Reported to the BridgeConnectionCallback. A LOCAL connection reports CONNECTED, AUTHENTICATED,
 * NOT_AUTHENTICATED, LINK_BUTTON_NOT_PRESSED, COULD_NOT_CONNECT, CONNECTION_LOST,
 * CONNECTION_RESTORED and DISCONNECTED; the others belong to remote (portal) connections, which the
 * app handles but never opens.
 */
public enum ConnectionEvent {
    NONE,
    NO_VALUE,
    CONNECTED,
    AUTHENTICATED,
    NOT_AUTHENTICATED,
    LINK_BUTTON_NOT_PRESSED,
    COULD_NOT_CONNECT,
    CONNECTION_LOST,
    CONNECTION_RESTORED,
    DISCONNECTED,
    NO_BRIDGE_FOR_PORTAL_ACCOUNT,
    BRIDGE_UNIQUE_ID_MISMATCH,
    TOKEN_EXPIRED,
    TOKEN_BRIDGE_MISMATCH,
    TOKEN_UNKNOWN,
    LOGIN_INVALIDATED,
    LOGIN_REQUIRED,
    RATE_LIMIT_QUOTA_VIOLATION
}
