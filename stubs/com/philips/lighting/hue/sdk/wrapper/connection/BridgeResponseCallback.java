// Stands in for the light-bridge SDK, which no package registry serves: the answer to a request made through the model.
package com.philips.lighting.hue.sdk.wrapper.connection;

import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.domain.ReturnCode;
import com.philips.lighting.hue.sdk.wrapper.domain.clip.ClipResponse;

import java.util.List;

/** Receives the result of a recall, fetch or delete, on the SDK's worker thread. */
public interface BridgeResponseCallback {
    void handleCallback(Bridge bridge, ReturnCode returnCode, List<ClipResponse> responses, List<HueError> errors);
}
