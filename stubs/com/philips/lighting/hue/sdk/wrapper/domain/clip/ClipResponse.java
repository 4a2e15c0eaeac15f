// Stands in for the light-bridge SDK, which no package registry serves: a success entry of a bridge answer.
package com.philips.lighting.hue.sdk.wrapper.domain.clip;

/** The value of one {"success": ...} entry. */
public class ClipResponse {
    private final Object success;

    public ClipResponse(Object success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return String.valueOf(success);
    }
}
