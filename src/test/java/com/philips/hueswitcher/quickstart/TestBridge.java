package com.philips.hueswitcher.quickstart;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnection;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionCallback;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.ConnectionEvent;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.BridgeBuilder;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.knownbridges.KnownBridges;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import bridgestandin.BridgeStandIn;

/**
 * Test support: starts the bridge stand-in on free loopback ports, points the app's network
 * settings at it (a fresh known-bridges file each time) and connects the SDK to it.
 */
public final class TestBridge {

    /** The user the stand-in's seed whitelist holds, so a connection needs no pairing. */
    public static final String SEED_USER = "standinseeduser0000000000000000";
    public static final String BRIDGE_ID = "001788FFFE4E5B2A";

    public final BridgeStandIn standIn;
    private Bridge bridge;

    private TestBridge(BridgeStandIn standIn) {
        this.standIn = standIn;
    }

    /** Starts a stand-in and sets hue.bridge.port, hue.knownbridges, upnp.* and hue.discovery.url. */
    public static TestBridge start() throws IOException {
        BridgeStandIn standIn = new BridgeStandIn();
        standIn.start(0, 0);
        File known = File.createTempFile("knownbridges", ".json");
        known.delete();
        known.deleteOnExit();
        System.setProperty("hue.knownbridges", known.getPath());
        System.setProperty("hue.bridge.port", String.valueOf(standIn.getPort()));
        System.setProperty("upnp.address", "127.0.0.1");
        System.setProperty("upnp.port", String.valueOf(standIn.getSsdpPort()));
        System.setProperty("hue.discovery.url", "http://127.0.0.1:" + standIn.getPort() + "/discovery");
        return new TestBridge(standIn);
    }

    /** Remembers the stand-in as a known bridge with the seed user, as an earlier pairing would. */
    public void rememberBridge() {
        KnownBridges.store("127.0.0.1", BRIDGE_ID, "Stand-in bridge", SEED_USER);
    }

    /** Connects an SDK bridge to the stand-in (no pairing) and waits until its state is loaded. */
    public Bridge connect() throws Exception {
        rememberBridge();
        bridge = new BridgeBuilder("HueSwitcher", "test")
                .setIpAddress("127.0.0.1")
                .setConnectionType(BridgeConnectionType.LOCAL)
                .setBridgeConnectionCallback(new BridgeConnectionCallback() {
                    @Override
                    public void onConnectionEvent(BridgeConnection connection, ConnectionEvent event) {
                    }

                    @Override
                    public void onConnectionError(BridgeConnection connection, List<HueError> errors) {
                    }
                })
                .build();
        bridge.connect();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bridge.isConnected() && !bridge.getBridgeState().getLights().isEmpty();
            }
        });
        return bridge;
    }

    /** What the stand-in now holds at this API path, e.g. "/lights/1/state". */
    public JsonElement get(String path) {
        return standIn.get(path);
    }

    public void stop() {
        if (bridge != null) {
            bridge.disconnect();
        }
        standIn.stop();
    }

    /**
     * Runs the main looper until the condition holds, giving background threads (the SDK's HTTP
     * callbacks) time to post their work; fails after ten seconds.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Counted in real sleeps: Robolectric's clock stands still while the looper is paused.
        int waits = 0;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (++waits > 500) {
                throw new AssertionError("timed out waiting for the condition");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts HueSwitcher as the app does (bridge connected) and taps the drawer's row at position. */
    public static HueSwitcher openFromDrawer(int position) {
        HueSwitcher activity = Robolectric.buildActivity(HueSwitcher.class).setup().get();
        ListView drawer = (ListView) activity.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        drawer.performItemClick(null, position, position);
        activity.getFragmentManager().executePendingTransactions();
        layOut();
        return activity;
    }

    /** Waits until the SDK's worker thread has run every request made so far, and their callbacks. */
    public static void awaitSdkWorker() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        BridgeConnection.handler().post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        done.await();
    }

    /** Lets a frame pass, so that views lay out and drop-downs report their selection. */
    public static void layOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets pending background callbacks arrive and runs what they posted to the main looper. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
