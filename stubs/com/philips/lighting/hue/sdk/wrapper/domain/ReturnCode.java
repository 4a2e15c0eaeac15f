// Stands in for the light-bridge SDK, which no package registry serves: the outcome of a request made through the model.
package com.philips.lighting.hue.sdk.wrapper.domain;

/** How a recall, fetch or delete ended. */
public enum ReturnCode {
    SUCCESS,
    /** The bridge answered with error entries, or with something it should not. */
    BRIDGE_ERROR,
    /** The request could not be made: the bridge did not answer. */
    NETWORK_ERROR
}
