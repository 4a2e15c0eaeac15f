/*
 * Finds bridge IP addresses on the network by running three discovery methods at once: a UPnP
 * scan, an HTTPS lookup of a cloud discovery endpoint, and an mDNS/DNS-SD browse. Every address
 * from any method goes through parseNewBridge, which keeps one shared list of unique addresses and
 * hands the whole list to the registered DiscoveryCallback each time it grows. A single shared
 * instance holds the current run's managers, listeners, multicast lock and callback.
 * startDiscovery first calls stopDiscovery to tear down the previous run, then clears the list and
 * starts all three methods.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

public class BridgeConnectionController {

    private final String TAG = "HueSwitcherDiscovery";
    private final String SERVICE_TYPE = "_hue._tcp.";

    /**
     * Created eagerly, and the constructor is private, so getInstance is the only way in and every
     * caller shares one run state.
     */
    private static final BridgeConnectionController INSTANCE = new BridgeConnectionController();

    private NsdManager nsdManager;
    private WifiManager.MulticastLock multicastLock;
    private WifiManager wifi;

    private NUPnPDiscovery nUPnPDiscovery;
    private UPnPDiscovery uPnPDiscovery;
    private NsdManager.DiscoveryListener discoveryListener;

    private DiscoveryCallback discoveryCallback;
    /**
     * Cleared at each startDiscovery. The same list object is passed to the callback on every
     * update, so the receiver holds a live view that keeps growing.
     */
    private static final ArrayList<String> discoveredBridgeIPs = new ArrayList<>();

    private BridgeConnectionController() {
    }

    /**
     * onStarted fires synchronously inside startDiscovery. onStopped fires only when an earlier
     * mDNS run existed to stop. onFinished and onError come only from the UPnP scan, not from the
     * other two methods.
     */
    interface DiscoveryCallback {
        void onStopped();

        void onStarted();

        void onFinished();

        void onDiscoveredBridgesDataUpdated(ArrayList<String> discoveredBridges);

        void onError();
    }

    static BridgeConnectionController getInstance() {
        return INSTANCE;
    }

    /**
     * Order matters here. Stopping first tears down the previous run's tasks and lock before their
     * fields are overwritten, and the callback is stored before any method can report an address.
     * The callback must be non-null, since onStarted is called on it directly.
     */
    void startDiscovery(Activity activity, Context context, DiscoveryCallback callback) {
        stopDiscovery();

        discoveredBridgeIPs.clear();
        this.discoveryCallback = callback;
        callback.onStarted();

        startUPnPDiscovery(activity);
        startnUPnPDiscovery();
        startmDNSServiceDiscovery(context);
    }

    /**
     * Synchronized so that reports from the three methods, which may arrive on different threads,
     * change the list one at a time. An address found by two methods is stored once and reported
     * once; e.g. the same IP from UPnP and then mDNS triggers a single callback.
     */
    private synchronized void parseNewBridge(String newBridgeIP) {
        Log.d(TAG, "Parsing New Bridge:" + newBridgeIP);
        if (!discoveredBridgeIPs.contains(newBridgeIP)) {
            discoveredBridgeIPs.add(newBridgeIP);
            discoveryCallback.onDiscoveredBridgesDataUpdated(discoveredBridgeIPs);
        }
        Log.d(TAG, "Number of Unique Bridges Parsed: " + Integer.toString(discoveredBridgeIPs.size()));
    }

    /**
     * Each teardown step has its own try, so one failure (e.g. stopping an mDNS listener that is
     * not registered) does not skip the rest.
     */
    void stopDiscovery() {
        try {
            if (nsdManager != null) {
                nsdManager.stopServiceDiscovery(discoveryListener);
                if (null != discoveryCallback) {
                    discoveryCallback.onStopped();
                }
            }
        } catch (Exception exceptNSDManager) {
            Log.d("ExceptionNSDManager", exceptNSDManager.toString());
        }

        // The lock is not reference-counted, so one release drops it however many times acquire
        // was called.
        releaseMulticastLock();

        try {
            if (nUPnPDiscovery != null) {
                // A cancelled AsyncTask does not run onPostExecute, so addresses fetched by a
                // cancelled lookup are never reported.
                nUPnPDiscovery.cancel(true);
            }
        } catch (Exception exceptNUPnP) {
            Log.d("ExceptionNUPnP", exceptNUPnP.toString());
        }

        try {
            if (uPnPDiscovery != null) {
                uPnPDiscovery.cancel(true);
            }
        } catch (Exception exceptNUPnP) {
            Log.d("ExceptionNUPnP", exceptNUPnP.toString());
        }
    }

    /**
     * UPnP is the only method wired to onFinished and onError. Each device it finds is reported on
     * its own through parseNewBridge.
     */
    private void startUPnPDiscovery(Activity activity) {
        this.uPnPDiscovery = UPnPDiscovery.discoverDevices(activity, new UPnPDiscovery.OnDiscoveryListener() {
            @Override
            public void OnStart() {
                Log.d(TAG, "Starting UPNP discovery");
            }

            @Override
            public void OnFoundNewDevice(UPnPDevice newDevice) {
                Log.d(TAG, "Found new UPnP device: " + newDevice.toString());
                Log.d(TAG, "New UPnP device IP parsing:" + newDevice.getHostAddress());
                parseNewBridge(newDevice.getHostAddress());
            }

            @Override
            public void OnFinish(HashSet<UPnPDevice> devices) {
                Log.d(TAG, "Finished UPnP discovery");
                discoveryCallback.onFinished();
            }

            @Override
            public void OnError(Exception e) {
                Log.d(TAG, "UPnP Error: " + e.getLocalizedMessage());
                discoveryCallback.onError();
            }
        });
    }


    /**
     * A new task is made for every run, since an AsyncTask can be executed only once.
     */
    private void startnUPnPDiscovery() {
        nUPnPDiscovery = new NUPnPDiscovery();
        nUPnPDiscovery.execute();
    }

    private class NUPnPDiscovery extends AsyncTask<Void, Void, ArrayList<String>> {

        /**
         * The endpoint can be overridden with the hue.discovery.url system property; otherwise the
         * default public discovery endpoint is used.
         */
        private final String JSON_URL = System.getProperty("hue.discovery.url", "https://discovery.meethue.com");

        URL urlObj;
        private String charset = "UTF-8";
        HttpURLConnection conn;
        StringBuilder result;
        /**
         * Runs off the UI thread. Any failure (network, timeout or unexpected JSON) is logged, and
         * whatever addresses were collected up to that point are returned, so a failed lookup
         * usually yields an empty list.
         */
        @Override
        protected ArrayList<String> doInBackground(Void... arg0) {

            ArrayList<String> discoveredBridges = new ArrayList<>();
            try {

                urlObj = new URL(JSON_URL);
                // Wraps the connection with Firebase Performance monitoring before it is
                // configured.
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection());
                conn.setDoOutput(false);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Accept-Charset", charset);
                // The connect and read steps are each bounded here, at 9 seconds.
                conn.setConnectTimeout(9000);
                conn.setReadTimeout(9000);
                conn.connect();
                BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                result = new StringBuilder();
                // readLine drops line breaks, which does not affect the JSON parse.
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
                bufferedReader.close();
                Log.d(TAG, "NUPnPDiscovery Result: " + result.toString());


                Gson gson = new Gson();

                // Expects a JSON array of objects and collects each one's internal IP address. An
                // empty body makes Gson return null, so the loop throws and the catch below leaves
                // the list empty.
                GSONBridgeParserNUPnP[] parsedBridges = gson.fromJson(result.toString(), GSONBridgeParserNUPnP[].class);

                for (GSONBridgeParserNUPnP parsedBridge : parsedBridges) {
                    Log.d(TAG, "NUPnPDiscovery BridgeIP Found: " + parsedBridge.toString());
                    discoveredBridges.add(parsedBridge.getInternalipaddress());
                }
            } catch (Exception e) {
                Log.w(TAG, "NUPnPDiscovery Exception: " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return discoveredBridges;
        }

        @Override
        protected void onPostExecute(final ArrayList<String> discoveredBridges) {
            try {
                for (String discoveredBridge : discoveredBridges) {
                    Log.d(TAG, "NUPnPDiscovery BridgeIP parsing:" + discoveredBridge);
                    parseNewBridge(discoveredBridge);
                }
            } catch (Exception e2) {
                Log.d("Exception", e2.toString());
            }
        }
    }

    /**
     * The lock is taken before browsing starts, and the listener is built after the lock so it
     * captures this run's lock.
     */
    private void startmDNSServiceDiscovery(Context context) {
        acquireMulticastLock(context);
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        initializeDiscoveryListener();
        Log.d(TAG, "Starting mDNS discovery");
        nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    public void initializeDiscoveryListener() {
        // Captures this run's lock so the stop callbacks release it only if no newer run has
        // replaced multicastLock; e.g. a late onDiscoveryStopped from run 1, arriving after run 2
        // acquired its lock, leaves run 2's lock held.
        final WifiManager.MulticastLock runLock = multicastLock;
        discoveryListener = new NsdManager.DiscoveryListener() {

            @Override
            public void onDiscoveryStarted(String regType) {
                Log.d(TAG, "mDNS Service discovery started");
            }

            @Override
            public void onServiceFound(NsdServiceInfo service) {
                Log.d(TAG, "mDNS Service Found: " + service.toString());
                // Matches the exact type string, trailing dot included. Each match gets a fresh
                // ResolveListener, since NsdManager rejects a listener that is already in use.
                if (service.getServiceType().equals(SERVICE_TYPE)) {
                    Log.d(TAG, "Resolve Hue mDNS Service: " + service.toString());
                    nsdManager.resolveService(service, resolveListener());
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {
                Log.e(TAG, "mDNS service lost: " + service);
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                // Discovery has ended, so this run's multicast lock is no longer needed.
                if (runLock == multicastLock) {
                    releaseMulticastLock();
                }
                Log.i(TAG, "mDNS Discovery stopped: " + serviceType);
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(TAG, "mDNS Start Discovery failed: Error code:" + errorCode + ", ServiceType: " + serviceType);
                try {
                    nsdManager.stopServiceDiscovery(this);
                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                }
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(TAG, "mDNS Stop Discovery failed: Error code:" + errorCode + ", ServiceType: " + serviceType);
                try {
                    nsdManager.stopServiceDiscovery(this);
                    if (runLock == multicastLock) {
                        releaseMulticastLock();
                    }
                } catch (Exception e) {
                    Log.d("Exception", e.toString());
                }
            }
        };
    }

    private NsdManager.ResolveListener resolveListener() {
        NsdManager.ResolveListener resolveListener = new NsdManager.ResolveListener() {

            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Log.d(TAG, "mDNS Resolve Failed: " + errorCode);
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                Log.d(TAG, "mDNS Resolve Succeeded: " + serviceInfo);
                // getHostAddress gives the textual form, which may be IPv4 or IPv6.
                InetAddress discoveredIP = serviceInfo.getHost();
                String discoveredIPAddress = discoveredIP.getHostAddress();
                Log.d(TAG, "mDNS Resolve Succeeded IPAddress parse:" + discoveredIPAddress);
                parseNewBridge(discoveredIPAddress);
            }
        };
        return resolveListener;
    }

    /**
     * Tolerates a null lock and release errors, so it can be called more than once in a run, e.g.
     * from stopDiscovery and again from onDiscoveryStopped.
     */
    private void releaseMulticastLock() {
        try {
            if (multicastLock != null) {
                multicastLock.release();
            }
        } catch (Exception e) {
            Log.d("ExceptionMulticastLock", e.toString());
        }
    }

    /**
     * If any step fails, the error is logged and mDNS discovery still goes ahead without a new
     * lock.
     */
    private void acquireMulticastLock(Context context) {
        try {
            wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            multicastLock = wifi.createMulticastLock("multicastLock");
            multicastLock.setReferenceCounted(false);
            multicastLock.acquire();
            Log.d(TAG, "MultiCast Lock Acquired for mDNS Discovery");
        } catch (Exception e) {
            Log.d("ExceptionMulticastLock", e.toString());
        }
    }

}
