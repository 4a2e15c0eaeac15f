package com.philips.hueswitcher.quickstart;

import android.app.Activity;
import android.os.AsyncTask;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * Searches the local network for Hue bridges with one SSDP M-SEARCH, sent to the system properties
 * upnp.address and upnp.port (the SSDP group 239.255.255.250:1900 unless set). Only answers whose
 * headers name a Hue bridge are kept, and each bridge is reported once, by its host address. The
 * search ends once no answer has come for SEARCH_MS, or when it is cancelled.
 */
public class UPnPDiscovery extends AsyncTask<Void, UPnPDevice, HashSet<UPnPDevice>> {

    private static final int SEARCH_MS = 3000;

    public interface OnDiscoveryListener {
        void OnStart();

        void OnFoundNewDevice(UPnPDevice newDevice);

        void OnFinish(HashSet<UPnPDevice> devices);

        void OnError(Exception e);
    }

    private final OnDiscoveryListener listener;
    private final HashSet<UPnPDevice> devices = new HashSet<>();
    private Exception error;

    private UPnPDiscovery(OnDiscoveryListener listener) {
        this.listener = listener;
    }

    /**
     * Starts a search on the thread pool, so the other discovery tasks do not queue behind it.
     * The listener is called on the UI thread.
     */
    public static UPnPDiscovery discoverDevices(Activity activity, OnDiscoveryListener listener) {
        UPnPDiscovery discovery = new UPnPDiscovery(listener);
        discovery.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return discovery;
    }

    @Override
    protected void onPreExecute() {
        listener.OnStart();
    }

    @Override
    protected HashSet<UPnPDevice> doInBackground(Void... params) {
        String address = System.getProperty("upnp.address", "239.255.255.250");
        int port = Integer.getInteger("upnp.port", 1900);
        byte[] search = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address + ":" + port + "\r\nMAN: \"ssdp:discover\"\r\n"
                + "MX: 3\r\nST: ssdp:all\r\n\r\n").getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(SEARCH_MS);
            socket.send(new DatagramPacket(search, search.length, InetAddress.getByName(address), port));
            byte[] buffer = new byte[2048];
            while (!isCancelled()) {
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                socket.receive(answer);
                HashMap<String, String> headers = new HashMap<>();
                for (String line : new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8).split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toUpperCase(Locale.US), line.substring(colon + 1).trim());
                    }
                }
                // A Hue bridge sends its id in hue-bridgeid and names itself IpBridge in SERVER.
                // Routers, TVs and other devices answer too and are skipped.
                String server = headers.get("SERVER");
                if (headers.containsKey("HUE-BRIDGEID") || (server != null && server.contains("IpBridge"))) {
                    UPnPDevice device = new UPnPDevice(answer.getAddress().getHostAddress(), server, headers.get("LOCATION"));
                    if (devices.add(device)) {
                        publishProgress(device);
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            // No answer for SEARCH_MS: the search is over.
        } catch (Exception e) {
            error = e;
        }
        return devices;
    }

    @Override
    protected void onProgressUpdate(UPnPDevice... found) {
        listener.OnFoundNewDevice(found[0]);
    }

    @Override
    protected void onPostExecute(HashSet<UPnPDevice> result) {
        if (error != null) {
            listener.OnError(error);
        } else {
            listener.OnFinish(result);
        }
    }
}
