// Stands in for the light-bridge SDK, which no package registry serves: the periodic refresh of the cached bridge state.
package com.philips.lighting.hue.sdk.wrapper.connection;

/**
 * Runs the bridge's heartbeat (a full state reload that also notices a lost or restored
 * connection) on the SDK's worker thread: once at start, then every period.
 */
public class HeartbeatManager {
    private final Runnable beat;
    private volatile Runnable loop;

    public HeartbeatManager(Runnable beat) {
        this.beat = beat;
    }

    public void startHeartbeat(BridgeStateCacheType cacheType, final long periodMs) {
        stopAllHeartbeats();
        loop = new Runnable() {
            @Override
            public void run() {
                // a stopped or replaced heartbeat ends here, even when it was already running
                if (loop != this) {
                    return;
                }
                beat.run();
                if (loop == this) {
                    BridgeConnection.postDelayed(this, periodMs);
                }
            }
        };
        BridgeConnection.handler().post(loop);
    }

    /** FULL_CONFIG is the only heartbeat, so this stops it. */
    public void stopHeartbeat(BridgeStateCacheType cacheType) {
        stopAllHeartbeats();
    }

    public void stopAllHeartbeats() {
        loop = null;
    }
}
