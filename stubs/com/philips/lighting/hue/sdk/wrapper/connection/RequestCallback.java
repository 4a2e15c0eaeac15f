// Stands in for the light-bridge SDK, which no package registry serves: the answer to a raw HTTP request.
package com.philips.lighting.hue.sdk.wrapper.connection;

import com.philips.lighting.hue.sdk.wrapper.domain.HueError;

import java.util.List;

/** Receives the bridge's answer to doGet/doPut/doPost, on the SDK's worker thread. */
public interface RequestCallback {
    /** @param errors the error entries of the answer, or the reason no answer came */
    void onCallback(List<HueError> errors, HueHTTPResponse response);
}
