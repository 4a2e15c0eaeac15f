// Stands in for the light-bridge SDK, which no package registry serves: the bridge type of its older API, which the app only declares a field of.
package com.philips.lighting.model;

/** A bridge, as the older API named it. */
public class PHBridge {
}
