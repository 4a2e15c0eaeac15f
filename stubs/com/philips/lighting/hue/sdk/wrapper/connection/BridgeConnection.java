// Stands in for the light-bridge SDK, which no package registry serves: the HTTP connection to a bridge.
package com.philips.lighting.hue.sdk.wrapper.connection;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.philips.lighting.hue.sdk.wrapper.domain.ReturnCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Speaks the bridge's HTTP/JSON API at http://&lt;ip&gt;:&lt;port&gt;/api/&lt;user&gt;&lt;path&gt;, where the
 * port is the system property hue.bridge.port (default 80). The app's paths are relative
 * ("/rules", "/sensors/5/state"); a path that already starts with /api is sent as it is.
 *
 * <p>Every request runs on the SDK's one worker thread, a HandlerThread, in the order it was
 * made, and its callback is delivered there: off the main thread, on a thread with a Looper. A
 * write (PUT, POST, DELETE) that succeeds reloads the cached state, as the heartbeat does, before
 * its callback runs.
 */
public class BridgeConnection {
    private static final String TAG = "BridgeConnection";
    private static final int TIMEOUT_MS = 8000;
    private static HandlerThread workerThread;
    private static Handler worker;
    private static final Timer DELAYS = new Timer("light-bridge-delays", true);

    private final String ipAddress;
    private final ConnectionOptions connectionOptions = new ConnectionOptions();
    private final HeartbeatManager heartbeatManager;
    private final Runnable heartbeat;

    /** @param heartbeat the bridge's state refresh, run by the heartbeat manager */
    public BridgeConnection(String ipAddress, Runnable heartbeat) {
        this.ipAddress = ipAddress;
        this.heartbeat = heartbeat;
        heartbeatManager = new HeartbeatManager(heartbeat);
    }

    /**
     * The SDK's worker thread. It is started on first use, and again when an app callback has
     * ended it with an exception, so one failing callback does not silence every bridge.
     */
    public static synchronized Handler handler() {
        if (workerThread == null || !workerThread.isAlive()) {
            workerThread = new HandlerThread("light-bridge");
            workerThread.setDaemon(true);
            workerThread.start();
            worker = new Handler(workerThread.getLooper());
        }
        return worker;
    }

    /**
     * Runs the task on the worker thread after the delay. The delay is counted in real time, not
     * by the Looper's clock, so it also passes on a host whose Looper clock stands still.
     */
    public static void postDelayed(final Runnable task, long delayMs) {
        DELAYS.schedule(new TimerTask() {
            @Override
            public void run() {
                handler().post(task);
            }
        }, delayMs);
    }

    public void doGet(String path, RequestCallback callback) {
        request("GET", path, null, callback);
    }

    public void doPut(String path, String body, RequestCallback callback) {
        request("PUT", path, body, callback);
    }

    public void doPost(String path, String body, RequestCallback callback) {
        request("POST", path, body, callback);
    }

    public HeartbeatManager getHeartbeatManager() {
        return heartbeatManager;
    }

    public ConnectionOptions getConnectionOptions() {
        return connectionOptions;
    }

    /** Sends a request on the worker thread and hands the answer to the callback, if there is one. */
    public void request(final String method, final String path, final String body, final RequestCallback callback) {
        handler().post(new Runnable() {
            @Override
            public void run() {
                HueHTTPResponse response = send(method, path, body);
                if (!method.equals("GET") && response.getReturnCode() == ReturnCode.SUCCESS) {
                    heartbeat.run();
                }
                if (callback != null) {
                    callback.onCallback(response.getErrors(), response);
                }
            }
        });
    }

    /** Sends a request on the calling thread and waits for the answer. */
    public HueHTTPResponse send(String method, String path, String body) {
        String fullPath = path.startsWith("/api") ? path : "/api/" + connectionOptions.getUserName() + path;
        try {
            if (ipAddress == null) {
                throw new IOException("no bridge address");
            }
            URL url = new URL("http", ipAddress, Integer.getInteger("hue.bridge.port", 80), fullPath);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                in.close();
            }
            connection.disconnect();
            return new HueHTTPResponse(text.toString("UTF-8"));
        } catch (IOException | RuntimeException e) {
            // an address that is no host name (an empty one, say) fails like one that does not answer
            Log.w(TAG, method + " " + fullPath + ": " + e);
            return new HueHTTPResponse(HueHTTPResponse.UNABLE_TO_PROCESS);
        }
    }
}
