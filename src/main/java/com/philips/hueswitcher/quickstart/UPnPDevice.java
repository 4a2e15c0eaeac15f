package com.philips.hueswitcher.quickstart;

/**
 * One device that answered the UPnP search. Devices are equal when they share a host address, so
 * a bridge that answers several times is held once.
 */
public class UPnPDevice {

    private final String hostAddress;
    private final String server;
    private final String location;

    UPnPDevice(String hostAddress, String server, String location) {
        this.hostAddress = hostAddress;
        this.server = server;
        this.location = location;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    /**
     * Used for logging.
     */
    @Override
    public String toString() {
        return "UPnPDevice: host=" + hostAddress + ", server=" + server + ", location=" + location;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UPnPDevice && hostAddress.equals(((UPnPDevice) other).hostAddress);
    }

    @Override
    public int hashCode() {
        return hostAddress.hashCode();
    }
}
