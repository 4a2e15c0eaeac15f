// Stands in for the light-bridge SDK, which no package registry serves: the settings of a bridge connection.
package com.philips.lighting.hue.sdk.wrapper.connection;

/** The whitelist user a connection sends its requests as; null until the bridge is paired. */
public class ConnectionOptions {
    private volatile String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
