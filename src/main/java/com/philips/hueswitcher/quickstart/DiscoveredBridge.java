/*
 * Holds the name, IP address and ID of one discovered bridge, with plain accessors and a
 * comma-joined text form.
 */
package com.philips.hueswitcher.quickstart;

public class DiscoveredBridge {

    private String bridgeName;
    private String bridgeIP;
    private String bridgeID;

    public String getBridgeName() {
        return bridgeName;
    }

    public void setBridgeName(String bridgeName) {
        this.bridgeName = bridgeName;
    }

    public String getBridgeIP() {
        return bridgeIP;
    }

    public void setBridgeIP(String bridgeIP) {
        this.bridgeIP = bridgeIP;
    }

    public String getBridgeID() {
        return bridgeID;
    }

    public void setBridgeID(String bridgeID) {
        this.bridgeID = bridgeID;
    }

    /**
     * Joins the fields that are not null in IP, name, ID order. With only IP "a" and ID "c" set it
     * builds "a,c," and then drops the last comma to give "a,c"; with all fields null it returns
     * an empty string.
     */
    public String toString() {
        String unitString = "";

        if (bridgeIP != null) {
            unitString += bridgeIP + ",";
        }

        if (bridgeName != null) {
            unitString += bridgeName + ",";
        }

        if (bridgeID != null) {
            unitString += bridgeID + ",";
        }

        if (unitString.length() > 0) {
            unitString = unitString.substring(0, unitString.length()- 1);
        }

        return unitString;
    }
}
