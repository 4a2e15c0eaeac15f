package com.philips.hueswitcher.quickstart;

public class GSONBridgeParserNUPnP {

    /**
     * Gson object for bridge info
     * this is the JSON structure obtained from the API when searching for bridges
     */
    private String id = "";
    /**
     * Gson fills fields by name, so renaming one breaks parsing. A key that is absent leaves the
     * empty-string default.
     */
    private String internalipaddress = "";
    private String macaddress = "";
    private String name = "";

    /**
     * Used for logging. Note that no comma follows the IP.
     */
    public String toString() {
        return "Bridge Info: " + "id=" + id + ", "
                + "internalipaddress=" + internalipaddress + " "
                + "macaddress=" + macaddress + ", "
                + "name=" + name
                ;
    }

    String getId() {
        return id;
    }

    String getInternalipaddress() {
        return internalipaddress;
    }

    String getMacaddress() {
        return macaddress;
    }

    String getName() {
        return name;
    }
}
